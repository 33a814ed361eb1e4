/*
 * Each test logs in first and works on the MainActivity it gets back. AppDriver.page reads that
 * Activity's pages: page 0 holds the greeting, cards and buttons, and page 1 holds the services
 * menu and its search. Where it can, the test takes expected counts from Globals.mLogin instead of
 * fixed numbers. The other cases are a recycled dashboard row, the menu search and logout, checked
 * against the stub server's count of active sessions.
 */
package br.coop.unimed.cooperado;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;

import backend.TestBackend;
import br.coop.unimed.cooperado.adapter.DashboardRecyclerViewAdapter;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.fragment.MainFragment;
import br.coop.unimed.cooperado.helper.Globals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard, the services menu and its search, and log out, after a login from the app's start. */
@RunWith(AppHostRunner.class)
public class MainActivityTest {

    /**
     * This is the MainActivity reached by the login, made fresh for every test.
     */
    private Activity main;

    @Before
    public void logIn() throws Exception {
        main = AppDriver.loggedIn("Unimed Vale Verde", "123456", "Unimed@2025");
    }

    @Test
    public void dashboardShowsTheCardsAndButtonsOfTheLogin() {
        // Only horizontal menus with at least one card are counted, because the dashboard is
        // expected to add one child per such menu. For example, three menus, one of them with null
        // cards, give 2.
        int menus = 0;
        for (LoginEntity.MenuHorizontal menu : Globals.mLogin.Data.get(0).dashboard.menusHorizontais)
            if (menu.cards != null && !menu.cards.isEmpty())
                menus++;

        View page = AppDriver.page(main, 0);
        assertTrue(AppDriver.text(page, R.id.txt_saudacao).endsWith("Dra. Ana"));
        assertEquals(menus, ((LinearLayout) page.findViewById(R.id.ll_menus_horizontais)).getChildCount());
        // The number of buttons is not fixed; any non-empty list passes.
        assertTrue(((RecyclerView) page.findViewById(R.id.rv_botoes)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void aCardStillLoadingOpensNothingEvenInARecycledRow() {
        View page = AppDriver.page(main, 0);
        // The fragment is taken from the Activity's fragment manager; if more than one
        // MainFragment is found, the last one wins. It is passed to the adapter below.
        MainFragment painel = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof MainFragment) painel = (MainFragment) f;
        LoginEntity.Card pronto = null;
        for (LoginEntity.MenuHorizontal menu : Globals.mLogin.Data.get(0).dashboard.menusHorizontais)
            for (LoginEntity.Card card : menu.cards == null ? new ArrayList<LoginEntity.Card>() : menu.cards)
                if (card.carregar == 0 && pronto == null) pronto = card;
        // This copy of the loaded card gets servicoId plus one, and carregar is set to 1 on the
        // next line, so it stands for a card still loading.
        LoginEntity.Card carregando = new LoginEntity.Card(pronto.tipo, "", pronto.servicoId + 1, 0, new ArrayList<>());
        carregando.carregar = 1;

        // The row that showed a loaded card now shows one still loading.
        DashboardRecyclerViewAdapter adapter = new DashboardRecyclerViewAdapter(main, Arrays.asList(pronto, carregando), painel);
        // A single ViewHolder is bound first to the loaded card and then to the loading one, as a
        // recycled row would be. The click must follow the second binding and so start nothing.
        DashboardRecyclerViewAdapter.ViewHolder linha = adapter.onCreateViewHolder((RecyclerView) ((LinearLayout) page.findViewById(R.id.ll_menus_horizontais)).getChildAt(0), 0);
        adapter.onBindViewHolder(linha, 0);
        adapter.onBindViewHolder(linha, 1);
        linha.itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void menuSearchFiltersFromThreeLettersAndAnEntryOpensItsScreen() {
        View page = AppDriver.page(main, 1);
        RecyclerView sections = page.findViewById(R.id.rv_menu);
        // With no filter, the menu shows 5 sections.
        assertEquals(5, sections.getAdapter().getItemCount());

        EditText search = page.findViewById(R.id.edt_pesquisa);
        // The three letters "Pol" narrow the menu to one section, and clearing the field brings
        // back all 5.
        search.setText("Pol");
        AppDriver.waitUntil(() -> sections.getAdapter().getItemCount() == 1);
        search.setText("");
        AppDriver.waitUntil(() -> sections.getAdapter().getItemCount() == 5);
        search.setText("Produ");
        AppDriver.waitUntil(() -> sections.getAdapter().getItemCount() == 1);

        // The only section left after "Produ" holds the entry "Produção Médica", which must open
        // ProducaoActivity.
        AppDriver.tap(sections, "Produção Médica");
        assertEquals(ProducaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutEndsTheSessionOnTheServerAndReturnsToLogin() {
        // The server's count is read before logout, so the check below does not depend on sessions
        // left by other tests.
        int sessions = TestBackend.server().activeSessions();

        AppDriver.page(main, 0).findViewById(R.id.txt_sair).performClick();

        // The return to LoginActivity and the cleared hash are already visible right after the
        // click.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Globals.hashLogin);
        // The session ends on the server asynchronously, so the test waits until there is one
        // session fewer.
        AppDriver.waitUntil(() -> TestBackend.server().activeSessions() == sessions - 1);
        assertTrue(main.isFinishing());
    }
}
