/*
 * Exercises the two code lookup screens reached through the menu search. Each test logs in, opens
 * the screen, waits for the first full list from the server, and then searches by name, by code
 * from the keyboard, or with a term that matches nothing. The open and search helpers fix the
 * order every test follows. search idles the main looper so the click or editor action has been
 * handled before the test polls the list.
 */
package br.coop.unimed.cooperado;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The CID-10 lookup and TUSS lookup, from the menu. */
@RunWith(AppHostRunner.class)
public class CIDTUSSTest {

    @Test
    public void cidSearchByNameShowsTheMatchingCodes() throws Exception {
        Activity cid = open("CID-", "CID-10");
        ListView list = cid.findViewById(R.id.list_view);
        // The first load must finish before searching, so a later count of one can only come from
        // the search. A count above ten shows that the full list has arrived.
        AppDriver.waitUntil(() -> list.getAdapter().getCount() > 10);

        search(cid, "asma", false);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("J45.9", AppDriver.text(list, 0, R.id.txt_codigo));
        assertEquals("Asma não especificada", AppDriver.text(list, 0, R.id.txt_descricao));
    }

    @Test
    public void tussSearchByCodeFromTheKeyboardShowsThatProcedure() throws Exception {
        Activity tuss = open("TUSS", "Tabela TUSS");
        ListView list = tuss.findViewById(R.id.list_view);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() > 10);

        search(tuss, "40304361", true);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Hemograma com contagem de plaquetas ou frações", AppDriver.text(list, 0, R.id.txt_descricao));
    }

    @Test
    public void aSearchThatFindsNothingShowsTheServerMessageInsteadOfTheList() throws Exception {
        Activity cid = open("CID-", "CID-10");
        ListView list = cid.findViewById(R.id.list_view);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() > 10);

        search(cid, "zzz", false);
        TextView informacao = cid.findViewById(R.id.informacao);
        AppDriver.waitUntil(informacao::isShown);
        assertEquals("Nenhum resultado encontrado para \"zzz\".", informacao.getText().toString());
        // When nothing is found the list is hidden rather than left empty, so the test checks its
        // visibility and not its count.
        assertTrue(list.getVisibility() != View.VISIBLE);
    }

    /** Logs in from the app's start, then taps the entry the menu search finds. */
    private static Activity open(String busca, String entrada) throws Exception {
        Activity main = AppDriver.loggedIn("Unimed Vale Verde", "123456", "Unimed@2025");
        return AppDriver.openFromMenu(main, busca, entrada);
    }

    /** Types the term, then taps the search icon or the keyboard's search key. */
    private static void search(Activity screen, String term, boolean keyboard) {
        // edt_nome_codigo is a compound widget, and the EditText that takes the term is its inner
        // edit child.
        EditText field = screen.findViewById(R.id.edt_nome_codigo).findViewById(R.id.edit);
        field.setText(term);
        // With keyboard true the term goes through the editor's search action; with false it goes
        // through the search icon. The tests use both paths to reach the search.
        if (keyboard)
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        else
            screen.findViewById(R.id.img_pesquisar).performClick();
        ShadowLooper.idleMainLooper();
    }
}
