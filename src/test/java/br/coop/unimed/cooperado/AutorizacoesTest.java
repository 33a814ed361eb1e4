package br.coop.unimed.cooperado;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import br.coop.unimed.cooperado.entity.PushEntity;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 40: authorizations (1016, in no menu section) opened from a push, then a guide's procedures and history. */
@RunWith(AppHostRunner.class)
public class AutorizacoesTest {

    @Test
    public void pushOpensTheGuidesNewestFirstAndAGuideShowsItsProceduresAndHistory() throws Exception {
        AppDriver.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PushEntity push = new PushEntity();
        push.message = "Sua guia foi atualizada.";
        push.tag = "{\"id\":1016,\"name\":\"Autorizações\",\"navId\":0}";
        tap.putExtra("push", push);
        Activity login = AppDriver.start(tap);
        AppDriver.logIn(login, "Unimed Vale Verde", "123456", "Unimed@2025");
        AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = AppDriver.next(login);

        Activity lista = AppDriver.next(main);
        assertEquals(AutorizacoesActivity.class, lista.getClass());
        ListView guias = lista.findViewById(R.id.list_autorizacoes);
        AppDriver.waitUntil(() -> guias.getAdapter().getCount() == 3);
        assertEquals("Em estudo", text(guias.getAdapter().getView(0, null, guias), R.id.autorizacao_status));
        assertEquals("Aprovada", text(guias.getAdapter().getView(1, null, guias), R.id.autorizacao_status));
        assertEquals("03/04/2025", text(guias.getAdapter().getView(2, null, guias), R.id.autorizacao_data_solicitacao));

        AppDriver.tap(guias, "2025.0004821.0117");
        Activity detalhe = AppDriver.next(lista);
        assertEquals("2025.0004821.0117", text(detalhe.getWindow().getDecorView(), R.id.autorizacao_detalhes_guia));
        assertEquals("88412007", text(detalhe.getWindow().getDecorView(), R.id.autorizacao_detalhes_senha));

        ViewPager abas = detalhe.findViewById(R.id.view_pager_autorizacao);
        ListView procedimentos = aba(abas, 0).findViewById(R.id.list_autorizacoes_detalhes);
        assertEquals(2, procedimentos.getAdapter().getCount());
        assertEquals("1 / 1", text(procedimentos.getAdapter().getView(1, null, procedimentos), R.id.txt_status));
        abas.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ListView historico = aba(abas, 1).findViewById(R.id.list_autorizacoes_detalhes);
        assertEquals(3, historico.getAdapter().getCount());
        assertEquals("Aprovada", text(historico.getAdapter().getView(2, null, historico), R.id.autorizacao_detalhe_status));

        shadowOf(detalhe).clickMenuItem(R.id.action_chat);
        assertEquals(CanaisAtendimentoActivity.class.getName(), shadowOf(detalhe).getNextStartedActivity().getComponent().getClassName());
    }

    private static View aba(ViewPager abas, int position) {
        return ((ViewPagerAdapter) abas.getAdapter()).getRegisteredFragment(position).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
