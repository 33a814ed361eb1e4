/*
 * Drives the favourites screen from a logged-in start: opening a favourite doctor's details and
 * dialling her, removing her and adding her back from a network search, and reporting a wrong
 * phone for a hospital twice so its pending count can be compared. Every test starts from the main
 * Activity that logIn sets. lista picks a tab's list by fragment class, nomes reads provider names
 * from its adapter, and linha builds the row for a name so that clicks land on real views. Lists
 * fill asynchronously, so each read is guarded by AppDriver.waitUntil.
 */
package br.coop.unimed.cooperado;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.coop.unimed.cooperado.entity.GuiaConsultaEntity;
import br.coop.unimed.cooperado.fragment.MedicoFavoritosFragment;
import br.coop.unimed.cooperado.fragment.RedeCredenciadaFavoritosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourite doctors and network, their details, and an error reported in a provider's data, from the
 * app's start; favourites taken off and put back on.
 */
@RunWith(AppHostRunner.class)
public class GuiaFavoritosTest {

    /**
     * Main screen after login, set again before every test; each test navigates from it through
     * the services menu.
     */
    private Activity main;

    @Before
    public void logIn() throws Exception {
        main = AppDriver.loggedIn("Unimed Vale Verde", "123456", "Unimed@2025");
    }

    @Test
    public void aFavouriteDoctorOpensHerDetailsWhichCallHer() throws Exception {
        // GuiaMedicoTest.menu searches the menu, taps the entry and returns the started screen
        // already set up.
        Activity favoritos = GuiaMedicoTest.menu(main, "Médicos Favoritos");
        ListView medicos = lista(favoritos, MedicoFavoritosFragment.class);
        // The favourites arrive later. Reading the adapter before this wait would find no row, and
        // linha would ask for index -1.
        AppDriver.waitUntil(() -> nomes(medicos).contains("Dra. Helena Vasconcelos"));

        // The ll_campos area opens the details; the image_favorito star on the same row toggles
        // the favourite instead.
        linha(medicos, "Dra. Helena Vasconcelos").findViewById(R.id.ll_campos).performClick();
        Activity detalhe = AppDriver.next(favoritos);
        assertEquals("Dra. Helena Vasconcelos", AppDriver.text(detalhe, R.id.txt_nome));
        assertTrue(AppDriver.shows(detalhe.findViewById(R.id.ll_enderecos), "Rua Coronel Jose Monteiro, 455 Conj. 12 - Centro - São José dos Campos/SP"));
        // tap clicks the view inside the address block that shows this phone text. The dial URI
        // keeps only the digits, so "(12) 39227788" becomes tel:1239227788.
        AppDriver.tap(detalhe.findViewById(R.id.ll_enderecos), "(12) 39227788");
        Intent ligar = shadowOf(detalhe).getNextStartedActivity();
        assertEquals("tel:1239227788", ligar.getData().toString());
    }

    @Test
    public void aFavouriteTakenOffLeavesTheListsAndPutBackOnReturns() throws Exception {
        Activity favoritos = GuiaMedicoTest.menu(main, "Médicos Favoritos");
        ListView medicos = lista(favoritos, MedicoFavoritosFragment.class);
        AppDriver.waitUntil(() -> nomes(medicos).contains("Dra. Helena Vasconcelos"));
        // The star click takes her off the favourites; the wait reads the same ListView, so the
        // open screen must drop her row.
        linha(medicos, "Dra. Helena Vasconcelos").findViewById(R.id.image_favorito).performClick();
        AppDriver.waitUntil(() -> !nomes(medicos).contains("Dra. Helena Vasconcelos"));

        ListView outra = lista(GuiaMedicoTest.menu(main, "Médicos Favoritos"), MedicoFavoritosFragment.class);
        // A freshly opened favourites screen must also reflect the removal, and it does so by
        // hiding the list.
        AppDriver.waitUntil(() -> outra.getVisibility() == View.GONE);

        // The accredited network's list (RedeCredenciadaFragment's search for doctors) puts her back.
        Intent busca = new Intent(RuntimeEnvironment.getApplication(), GuiaConsultaActivity.class);
        busca.putExtra("tipoConsulta", GuiaConsultaEntity.TIPO_REDE_CREDENCIADA);
        busca.putExtra("cidadeId", "3549904");
        busca.putExtra("tipoPrestador", "1");
        busca.putExtra("nome", "Helena");
        // AppDriver.start runs the Intent directly, with no menu in between.
        Activity consulta = AppDriver.start(busca);
        ListView resultado = consulta.findViewById(R.id.list_guia_consulta);
        AppDriver.waitUntil(() -> nomes(resultado).contains("Dra. Helena Vasconcelos"));
        // Row 0 is taken as her entry. The object is kept so the test can watch its favorito field
        // change in place.
        GuiaConsultaEntity.Data helena = (GuiaConsultaEntity.Data) resultado.getAdapter().getItem(0);
        // favorito is a one-letter flag: "N" after the removal above, and "S" once she is marked
        // again.
        assertEquals("N", helena.favorito);
        linha(resultado, "Dra. Helena Vasconcelos").findViewById(R.id.image_favorito).performClick();
        // The wait reads the held entity rather than a view, so the star click must update the
        // model object that the adapter holds.
        AppDriver.waitUntil(() -> "S".equals(helena.favorito));

        ListView denovo = lista(GuiaMedicoTest.menu(main, "Médicos Favoritos"), MedicoFavoritosFragment.class);
        // A third favourites screen lists her again, which shows the change reached the data the
        // favourites load from.
        AppDriver.waitUntil(() -> nomes(denovo).contains("Dra. Helena Vasconcelos"));
    }

    @Test
    public void aReportedErrorIsKeptAndCountedForTheProvider() throws Exception {
        // The count carries over between reports, so the test compares two sends in a row. It
        // never relies on an absolute number, which other reports could change.
        int antes = reporta();
        assertEquals(antes + 1, reporta());
    }

    /** Favourites, network tab, the hospital's details, "report an error": ticks its phone and sends. Returns the pending count. */
    private int reporta() throws Exception {
        Activity favoritos = GuiaMedicoTest.menu(main, "Médicos Favoritos");
        ListView rede = lista(favoritos, RedeCredenciadaFavoritosFragment.class);
        AppDriver.waitUntil(() -> nomes(rede).contains("Hospital Vale Verde"));
        linha(rede, "Hospital Vale Verde").findViewById(R.id.ll_campos).performClick();
        Activity detalhe = AppDriver.next(favoritos);

        // action_erro in the details' options menu opens the error report screen.
        shadowOf(detalhe).clickMenuItem(R.id.action_erro);
        Activity erro = AppDriver.next(detalhe);
        LinearLayout campos = erro.findViewById(R.id.ll_reportar_erro);
        // Two report options are expected for this hospital, and the first one is its phone.
        assertEquals(2, campos.getChildCount());
        CheckBox telefone = campos.getChildAt(0).findViewById(R.id.chk);
        assertEquals("Telefone incorreto: (12) 39241000", telefone.getText().toString());
        erro.findViewById(R.id.btn_enviar).performClick();
        // Sending with no option ticked must be refused with the selecione_um_item message.
        assertEquals(erro.getString(R.string.selecione_um_item), AppDriver.warning());

        telefone.setChecked(true);
        erro.findViewById(R.id.btn_enviar).performClick();
        // The confirmation comes after the network answer. Its text starts with "Recebemos" and
        // carries the count.
        AppDriver.waitUntil(() -> AppDriver.warning() != null && AppDriver.warning().startsWith("Recebemos"));
        // Group 1 captures the pending number; for example, "Há 3 correção(ões) em análise para
        // Hospital Vale Verde" gives 3.
        Matcher m = Pattern.compile("Há (\\d+) correção\\(ões\\) em análise para Hospital Vale Verde").matcher(AppDriver.warning());
        assertTrue(AppDriver.warning(), m.find());
        // A successful send leaves the report screen open.
        assertFalse(erro.isFinishing());
        return Integer.parseInt(m.group(1));
    }

    private static ListView lista(Activity favoritos, Class<?> aba) {
        // Each favourites tab is a fragment with its own list_favoritos, so the fragment class
        // decides which list is read.
        return AppDriver.fragment(favoritos, aba).findViewById(R.id.list_favoritos);
    }

    private static List<String> nomes(ListView lv) {
        List<String> nomes = new ArrayList<>();
        // Names come from the adapter's items, not from views, so no row has to be laid out. An
        // item that is not a GuiaConsultaEntity.Data fails the cast.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            nomes.add(((GuiaConsultaEntity.Data) lv.getAdapter().getItem(i)).nomePrestador);
        return nomes;
    }

    private static View linha(ListView lv, String nome) {
        // indexOf returns -1 for a missing name, so callers first wait for the name. getView with
        // no view to reuse builds a fresh row for that item, and clicks on its children fire the
        // handlers set on that row.
        return lv.getAdapter().getView(nomes(lv).indexOf(nome), null, lv);
    }
}
