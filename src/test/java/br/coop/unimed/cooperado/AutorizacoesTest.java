/*
 * Runs one end-to-end flow that starts from a push notification. A new process is started from the
 * tap intent, and after login the app goes on to the authorizations list that the payload's id
 * points to. The list's guides are expected newest first. Tapping a guide opens its detail screen,
 * whose pager holds a procedures tab and a history tab. The chat menu action on that screen leads
 * to the service channels screen.
 */
package br.coop.unimed.cooperado;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Authorizations (1016, in no menu section) opened from a push, then a guide's procedures and history. */
@RunWith(AppHostRunner.class)
public class AutorizacoesTest {

    @Test
    public void pushOpensTheGuidesNewestFirstAndAGuideShowsItsProceduresAndHistory() throws Exception {
        AppDriver.newProcess();
        Intent tap = AppDriver.pushTap("Sua guia foi atualizada.", "{\"id\":1016,\"name\":\"Autorizações\",\"navId\":0}");
        // logInAndNext logs in on the screen started from the tap and returns the activity started
        // after login.
        Activity main = AppDriver.logInAndNext(AppDriver.start(tap), "Unimed Vale Verde", "123456", "Unimed@2025");

        Activity lista = AppDriver.next(main);
        assertEquals(AutorizacoesActivity.class, lista.getClass());
        ListView guias = lista.findViewById(R.id.list_autorizacoes);
        // The list fills from the server after the screen opens, so the test polls until all three
        // guides are there before it reads any row.
        AppDriver.waitUntil(() -> guias.getAdapter().getCount() == 3);
        assertEquals("Em estudo", AppDriver.text(guias, 0, R.id.autorizacao_status));
        assertEquals("Aprovada", AppDriver.text(guias, 1, R.id.autorizacao_status));
        assertEquals("03/04/2025", AppDriver.text(guias, 2, R.id.autorizacao_data_solicitacao));

        AppDriver.tap(guias, "2025.0004821.0117");
        Activity detalhe = AppDriver.next(lista);
        assertEquals("2025.0004821.0117", AppDriver.text(detalhe, R.id.autorizacao_detalhes_guia));
        assertEquals("88412007", AppDriver.text(detalhe, R.id.autorizacao_detalhes_senha));

        ViewPager abas = detalhe.findViewById(R.id.view_pager_autorizacao);
        ListView procedimentos = AppDriver.tab(abas, 0).findViewById(R.id.list_autorizacoes_detalhes);
        assertEquals(2, procedimentos.getAdapter().getCount());
        assertEquals("1 / 1", AppDriver.text(procedimentos, 1, R.id.txt_status));
        // Switching tabs and then idling the main looper lets the pager create the history tab
        // before the test looks it up.
        abas.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ListView historico = AppDriver.tab(abas, 1).findViewById(R.id.list_autorizacoes_detalhes);
        assertEquals(3, historico.getAdapter().getCount());
        assertEquals("Aprovada", AppDriver.text(historico, 2, R.id.autorizacao_detalhe_status));

        shadowOf(detalhe).clickMenuItem(R.id.action_chat);
        // clickMenuItem launches nothing under Robolectric, so the intent the app started is read
        // from the shadow's queue.
        assertEquals(CanaisAtendimentoActivity.class.getName(), shadowOf(detalhe).getNextStartedActivity().getComponent().getClassName());
    }
}
