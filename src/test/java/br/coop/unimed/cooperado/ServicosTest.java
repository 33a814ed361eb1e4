/*
 * Each test logs in and opens services by id. It either taps the service's button on the dashboard
 * (tapButton and open) or calls NavigationDrawerFragment.onClickNavigation directly (route and one
 * inline call). The assertions tie 1601 to a form, 1602 to a web page, 1603 to a PDF and 1604 to a
 * link viewed outside the app. isServicoMenu and the router's behaviour without an address or
 * without a session are checked too.
 */
package br.coop.unimed.cooperado;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import backend.TestBackend;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Services the cooperative shows as a plain form, an in-app web page or PDF, or an outside link. */
@RunWith(AppHostRunner.class)
public class ServicosTest {

    private Activity main;
    private Globals globals;

    @Before
    public void logIn() throws Exception {
        main = AppDriver.loggedIn("Unimed Vale Verde", "123456", "Unimed@2025");
        // The Globals instance is needed for the service calls and the router.
        globals = (Globals) main.getApplication();
    }

    @Test
    public void aServiceShownAsAFormSendsTheRequestWithTheCityPicked() throws Exception {
        Activity form = open(1601);
        assertTrue(form instanceof FormularioSemIntegracaoActivity);
        assertEquals("Solicitação de Credenciamento", AppDriver.text(form, R.id.title_custom_title));

        ((EditTextCustom) form.findViewById(R.id.edt_cidade)).getEditText().performClick();
        ((FragmentActivity) form).getSupportFragmentManager().executePendingTransactions();
        // The dialog is added by a fragment transaction, so the executePendingTransactions call
        // above must run first or the tag lookup finds nothing.
        DialogFragment cidades = (DialogFragment) ((FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("CidadeIBGEDialog");
        ListView list = cidades.getDialog().findViewById(R.id.abstract_filtro_list);
        // The dialog starts with 5 cities, and typing "taub" narrows the list to 1.
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 5);
        ((EditText) cidades.getDialog().findViewById(R.id.search_filtro)).setText("taub");
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 1);
        // getView builds a fresh row for position 0, and clicking its container picks that city
        // for the form.
        list.getAdapter().getView(0, null, list).findViewById(R.id.container_list).performClick();

        ((EditTextCustom) form.findViewById(R.id.edt_mensagem)).setText("Quero credenciar minha clínica em Taubaté.");
        form.findViewById(R.id.button_enviar).performClick();
        // Only the prefix is compared, because the protocol number that follows is not fixed.
        AppDriver.waitUntil(() -> AppDriver.warning() != null && AppDriver.warning().startsWith("Solicitação enviada com sucesso. Protocolo"));
    }

    @Test
    public void aServiceShownAsAWebPageOrAPdfOpensInTheApp() throws Exception {
        Activity page = open(1602);
        WebView web = page.findViewById(R.id.web_view);
        AppDriver.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page address is the served file with the member number as a query, written with
        // leading zeros as 004821.
        assertEquals(TestBackend.server().fileUrl("portal_transparencia.html") + "?matricula=004821", shadowOf(web).getLastLoadedUrl());

        Activity pdf = open(1603);
        View container = pdf.findViewById(R.id.pdf);
        // The PDF container becomes visible only after the document has loaded, so the test waits
        // for it.
        AppDriver.waitUntil(() -> container.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aServiceShownAsALinkGoesToTheViewerOfItsType() {
        tapButton(1604);
        // started returns the Intent the tap asked for; here it is an ACTION_VIEW for a PDF at the
        // served file's URL.
        Intent view = AppDriver.started(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(TestBackend.server().fileUrl("estatuto_social.pdf"), view.getDataString());
    }

    @Test
    public void theRouterOpensOnlyServicesOfTheMenuAndItsShortcutsNeedASession() {
        // Ids 4, 5, 1502 and 1601 are menu services, and 9004 is not.
        assertTrue(Globals.isServicoMenu(4));
        assertTrue(Globals.isServicoMenu(5));
        assertTrue(Globals.isServicoMenu(1502));
        assertTrue(Globals.isServicoMenu(1601));
        assertFalse(Globals.isServicoMenu(9004));

        // A service with no address on the server: the link branch shows the server's message.
        NavigationDrawerFragment.onClickNavigation(1601, globals, (ProgressAppCompatActivity) main, "", null, 1, 3, 0);
        AppDriver.waitUntil(() -> AppDriver.warning() != null);
        assertEquals("Serviço sem endereço cadastrado para a sua cooperativa.", AppDriver.warning());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Without a session the form branch is skipped, and the menu switch has no screen for the id.
        Globals.hashLogin = "";
        // With hashLogin cleared, route(1601) must also start nothing.
        route(1601);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Routes the service as the dashboard does: with its formularioDefault from the login's servicosMenu. */
    private void route(int servicoId) {
        // The formulario argument comes from getFormularioDefault, which looks up this id in the
        // login's servicosMenu.
        NavigationDrawerFragment.onClickNavigation(servicoId, globals, (ProgressAppCompatActivity) main, "", null, 1,
                Globals.getFormularioDefault(servicoId, globals), 0);
    }

    /** Taps the service's button on the dashboard, which shows the first services of the login's servicosMenu. */
    private void tapButton(int servicoId) {
        // The button is found by the service's nome. If the id is not in servicosMenu, nothing is
        // tapped and the caller's later wait fails.
        for (LoginEntity.Servicos servico : Globals.getServicosMenu())
            if (servico.id == servicoId)
                AppDriver.tap(main.findViewById(R.id.rv_botoes), servico.nome);
    }

    private Activity open(int servicoId) throws Exception {
        tapButton(servicoId);
        // next returns the Activity that the tap started.
        return AppDriver.next(main);
    }
}
