/*
 * Exercises the doctor guide from a logged-in start with a fixed member position. It covers the
 * quick and detailed search tabs, the provider list with its distance order and paging, the
 * details screen's dialogs, dialler and map, the plans a provider serves with their PDF, and error
 * reports. menu and abre start each screen so that its first layout comes before any network
 * answer. escolhe picks options in a filter dialog, and nomes and detalhe read and tap the
 * provider list. The filter and paging tests skip the tabs: pedido builds a request and lista
 * hands it straight to the list screen.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;
import br.coop.unimed.cooperado.fragment.GuiaMedicoV3DetalhadoFragment;
import br.coop.unimed.cooperado.fragment.GuiaMedicoV3RapidoFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doctor guide search, the provider list and details, and the plans a provider serves with their PDF, from
 * the app's start, and the search rules they rest on: filter combinations, paging and distance order. The member is
 * in São José dos Campos (the run gives the location; there is no GPS).
 */
@RunWith(AppHostRunner.class)
public class GuiaMedicoTest {

    private Activity main;

    @Before
    public void logIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location and storage permissions are granted before login, so no permission prompt
        // stands between the screens; abre skips any permission request that still comes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = AppDriver.loggedIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Globals.mLocation = null; // a new process knows no position yet
        ((Globals) app).loadLocation();
        // loadLocation must set Globals.mLocation again, because this line dereferences it. The
        // coordinates are the same ones pedido sends and emOrdemDeDistancia measures from.
        Globals.mLocation.setLasCurrentLocation(AppDriver.location(-23.1795, -45.8868));
    }

    @Test
    public void quickSearchFindsByTextWithTheMembersCardAndThePickerOffersHerCards() throws Exception {
        // The menu entry must open GuiaMedicoV3Activity, or the cast fails.
        GuiaMedicoV3Activity guia = (GuiaMedicoV3Activity) menu(main, "Guia Médico");
        View rapido = aba(guia, GuiaMedicoV3RapidoFragment.class);
        EditTextCustom carteira = rapido.findViewById(R.id.edt_carteira);
        // The quick tab fills the card field with the member's card on its own.
        assertEquals("01010004821300017", carteira.getText());

        carteira.getEditText().performClick();
        guia.getSupportFragmentManager().executePendingTransactions();
        // Tapping the inner EditText shows the card picker as a dialog fragment.
        // executePendingTransactions commits it, so the tag lookup finds it.
        DialogFragment picker = (DialogFragment) guia.getSupportFragmentManager().findFragmentByTag("SelecaoCarteiraFragment");
        RecyclerView cartoes = picker.getDialog().findViewById(R.id.rv_carteiras);
        // The member has two cards to choose from.
        assertEquals(2, cartoes.getAdapter().getItemCount());

        ((EditTextCustom) rapido.findViewById(R.id.edt_busca_rapida)).setText("helena");
        rapido.findViewById(R.id.button_buscar).performClick();
        Activity lista = AppDriver.next(guia);
        // The quick search opens a new screen in which the text "helena" matches a single
        // provider.
        assertEquals(Arrays.asList("Dra. Helena Vasconcelos"), nomes(lista));
    }

    @Test
    public void detailedSearchListsNearestFirstAndDetailsOpenDialogsMapAndDialer() throws Exception {
        GuiaMedicoV3Activity guia = (GuiaMedicoV3Activity) menu(main, "Guia Médico");
        // State, city and specialty are picked in the detailed tab, and the search runs from the
        // member's position.
        View det = detalhada(guia, "São Paulo", "São José dos Campos", "Cardiologia");
        det.findViewById(R.id.button_buscar).performClick();
        Activity lista = AppDriver.next(guia);
        assertTrue(nomes(lista).containsAll(Arrays.asList("Hospital Vale Verde", "Dr. Marcos Tavares")));
        // emOrdemDeDistancia checks every row, not only the two named above.
        emOrdemDeDistancia(lista);

        Activity detalhe = detalhe(lista, "Hospital Vale Verde");
        assertEquals("Hospital Vale Verde", AppDriver.text(detalhe, R.id.txt_nome));
        FragmentActivity fa = (FragmentActivity) detalhe;
        detalhe.findViewById(R.id.img_urg_emergencia).performClick();
        detalhe.findViewById(R.id.img_unimed).performClick();
        // Both icon taps show dialogs. Committing their transactions lets the tag lookups below
        // see each one.
        fa.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(fa.getSupportFragmentManager().findFragmentByTag("UrgenciaEmergenciaDialog"));
        assertNotNull(fa.getSupportFragmentManager().findFragmentByTag("RecursoProprioUnimedDialog"));

        AppDriver.tap(detalhe.findViewById(R.id.ll_enderecos), "(12) 3924-1000");
        Intent ligar = shadowOf(detalhe).getNextStartedActivity();
        assertEquals("tel:1239241000", ligar.getData().toString());
        // ll_mapa within the address block opens GuiaMapaActivity, with the address passed as a
        // Serializable extra.
        detalhe.findViewById(R.id.ll_enderecos).findViewById(R.id.ll_mapa).performClick();
        Intent mapa = shadowOf(detalhe).getNextStartedActivity();
        assertEquals(GuiaMapaActivity.class.getName(), mapa.getComponent().getClassName());
        assertEquals("Av. Nove de Julho", ((GuiaMedicoV3Entity.Enderecos) mapa.getSerializableExtra("endereco")).descricao);
    }

    @Test
    public void plansTheProviderServesAndThePdfOfAPlanMadeByTheServer() throws Exception {
        GuiaMedicoV3Activity guia = (GuiaMedicoV3Activity) menu(main, "Guia Médico");
        // No specialty is given, so the name field narrows this search instead.
        View det = detalhada(guia, "São Paulo", "São José dos Campos", null);
        ((EditTextCustom) det.findViewById(R.id.edt_nome_medico)).setText("Vale Verde");
        det.findViewById(R.id.button_buscar).performClick();
        Activity detalhe = detalhe(AppDriver.next(guia), "Hospital Vale Verde");

        shadowOf(detalhe).clickMenuItem(R.id.action_planos);
        // action_planos opens the list of plans this provider serves.
        Activity planos = AppDriver.next(detalhe);
        ListView lista = planos.findViewById(R.id.list_guia_consulta);
        AppDriver.waitUntil(() -> lista.getAdapter().getCount() > 0);
        View linha = lista.getAdapter().getView(1, null, lista);
        assertEquals("Unimed Essencial Enfermaria", AppDriver.text(linha, R.id.txt_nome));
        // The loading row asks for a page past the last one, which comes empty: the row goes, the list stays.
        lista.getAdapter().getView(2, null, lista);
        // A count of 2 means the loading row was dropped and no plan was added. A null warning
        // means the empty page was not shown as an error.
        AppDriver.waitUntil(() -> lista.getAdapter().getCount() == 2);
        assertNull(AppDriver.warning());

        linha.findViewById(R.id.txt_baixar_pdf).performClick();
        Activity pdf = AppDriver.next(planos);
        // The backend the run uses writes the generated PDF under stubs/server/files, a path
        // relative to the run's working directory.
        File arquivo = new File(TestBackend_files(), "guia-plano-P11.pdf");
        AppDriver.waitUntil(arquivo::exists);
        String texto = AppDriver.fileText(arquivo);
        assertTrue(texto.startsWith("%PDF-1.4"));
        // The file must start with a PDF header and name the plan and a provider in it. A provider
        // that does not serve the plan must not appear.
        assertTrue(texto.contains("Unimed Essencial Enfermaria") && texto.contains("Dr. Renato Siqueira") && !texto.contains("Dr. Marcos Tavares"));
        assertNotNull(pdf);
    }

    @Test
    public void anErrorReportedOnAPhoneFromTheDetailsIsKeptByTheServer() throws Exception {
        GuiaMedicoV3Activity guia = (GuiaMedicoV3Activity) menu(main, "Guia Médico");
        View rapido = aba(guia, GuiaMedicoV3RapidoFragment.class);
        ((EditTextCustom) rapido.findViewById(R.id.edt_busca_rapida)).setText("helena");
        rapido.findViewById(R.id.button_buscar).performClick();
        Activity detalhe = detalhe(AppDriver.next(guia), "Dra. Helena Vasconcelos");

        shadowOf(detalhe).clickMenuItem(R.id.action_erro);
        Activity erro = AppDriver.next(detalhe);
        LinearLayout campos = erro.findViewById(R.id.ll_reportar_erro);
        // The doctor has three report options, and her phone is the second.
        assertEquals(3, campos.getChildCount());
        CheckBox telefone = campos.getChildAt(1).findViewById(R.id.chk);
        assertEquals("Telefone incorreto: 12998877665", telefone.getText().toString());
        telefone.setChecked(true);
        erro.findViewById(R.id.btn_enviar).performClick();
        AppDriver.waitUntil(() -> AppDriver.warning() != null && AppDriver.warning().startsWith("Recebemos"));
        // The provider's record on the server now carries the review note, so the report was
        // stored and not only acknowledged.
        assertTrue(AppDriver.server("GuiaMedicoV3/Prestador?idPrestador=5201").contains("Dados em revisão: 1 correção(ões) em análise."));
    }

    @Test
    public void filtersCombineAndEachNarrowsTheList() throws Exception {
        // Each busca call reads the names the list shows for a request. The arguments are, in
        // order: state, city, neighbourhood, plan, network, specialty, type, qualification and
        // name text.
        assertEquals(Arrays.asList("Dr. Marcos Tavares"), busca("SP", "Taubaté", null, null, null, "Cardiologia", null, null, null));
        // The state matches whether it is given as "SP" or "São Paulo".
        assertEquals(Arrays.asList("Dr. Renato Siqueira", "Laboratorio Analise Vale"), busca("SP", "São José dos Campos", "Vila Ema", null, null, null, null, null, null));
        // Adding type "1" to the same neighbourhood drops the laboratory, so filters combine and
        // each one narrows the result.
        assertEquals(Arrays.asList("Dr. Renato Siqueira"), busca("SP", "São José dos Campos", "Vila Ema", null, null, null, "1", null, null));
        assertEquals(Arrays.asList("Hospital Vale Verde", "Hospital Santa Clara"), busca("São Paulo", "São José dos Campos", null, null, "Rede Pleno", null, null, "Q3", null));
        // Plan P11 with the same qualification keeps only one of the two hospitals found with the
        // network filter.
        assertEquals(Arrays.asList("Hospital Vale Verde"), busca("SP", "São José dos Campos", null, "P11", null, null, null, "Q3", null));
        assertEquals(Arrays.asList("Dra. Helena Vasconcelos"), busca("SP", "São José dos Campos", null, "P11", null, "Pediatria", null, "Q2", "helena"));
        // A state that does not contain the city gives no rows. nomes also returns when a warning
        // shows, so this ends with an empty list.
        assertEquals(new ArrayList<>(), busca("CE", "São José dos Campos", null, null, null, null, null, null, null));
    }

    @Test
    public void theListAsksForTheNextPageWhenItsLastRowShows() throws Exception {
        // Clínica Médica in this city has 24 providers, more than one page of 20.
        Activity lista = lista(pedido("SP", "São José dos Campos", null, null, null, "Clínica Médica", null, null, null));
        ListView lv = lista.findViewById(R.id.list_guia_consulta);
        AppDriver.waitUntil(() -> lv.getAdapter().getCount() > 0);
        // 20 providers per page plus the loading row gives 21 rows.
        assertEquals(21, lv.getAdapter().getCount());
        // Building the loading row (index 20) asks for page 2, which brings the remaining 4. A
        // count of 24 with no loading row means the short page ended the list.
        lv.getAdapter().getView(20, null, lv);
        AppDriver.waitUntil(() -> lv.getAdapter().getCount() == 24);
        List<String> nomes = nomes(lista);
        assertEquals(24, nomes.size());
        // No provider appears on both pages.
        assertEquals(24, nomes.stream().distinct().count());

        // Pages of 23: the second page brings the one provider left, and the list ends with it.
        GuiaMedicoV3Entity.RequestDetalhadoV3Entity r = pedido("SP", "São José dos Campos", null, null, null, "Clínica Médica", null, null, null);
        // With 23 per page, the first page shows 23 rows plus the loading row at index 23.
        r.qtdRegistros = "23";
        Activity outra = lista(r);
        ListView lv23 = outra.findViewById(R.id.list_guia_consulta);
        AppDriver.waitUntil(() -> lv23.getAdapter().getCount() > 0);
        lv23.getAdapter().getView(23, null, lv23);
        // Page 2 holds the one provider left. After it, the count of 24 has no loading row in it.
        AppDriver.waitUntil(() -> nomes(outra).size() == 24);
        assertEquals(24, lv23.getAdapter().getCount());
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    private static File TestBackend_files() {
        // Path relative to the run's working directory, where the backend writes the files it
        // generates.
        return new File("stubs/server/files");
    }

    /** Searches the services menu for the entry and taps it, then runs the screen it starts. */
    static Activity menu(Activity main, String nome) throws Exception {
        RecyclerView sections = AppDriver.searchMenu(main, nome);
        // Idling lets the filtered menu lay out its rows before the tap looks for the entry.
        ShadowLooper.idleMainLooper();
        AppDriver.tap(sections, nome);
        return abre(main);
    }

    /**
     * Runs the screen the given one started, as a device does: its first frame is laid out before any answer from
     * the network is handled (Robolectric would otherwise run an early answer before the first layout).
     */
    @SuppressWarnings("unchecked")
    static Activity abre(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the started Intents in order; any Intent with no component
        // is skipped.
        while (intent.getComponent() == null) // a permission request, answered by the run
            intent = shadowOf(from).getNextStartedActivity();
        Duration quadro = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        MessageQueue fila = Looper.getMainLooper().getQueue();
        // A zero frame delay makes the first frame run at once. The sync barrier holds back
        // ordinary main-thread messages, such as a network answer, while setup lays the screen
        // out. The finally block undoes both even when setup throws.
        int barreira = fila.postSyncBarrier();
        Activity a;
        try {
            // setup runs create, start and resume and the first layout for the class named in the
            // Intent's component, with that Intent.
            a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } finally {
            ShadowChoreographer.setFrameDelay(quadro);
            fila.removeSyncBarrier(barreira);
        }
        // With the barrier removed, idling now handles the messages that were held back.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static View aba(GuiaMedicoV3Activity guia, Class<?> tipo) {
        // Page 0 is the quick tab; any other class selects page 1.
        guia.setCurrentPage(tipo == GuiaMedicoV3RapidoFragment.class ? 0 : 1);
        ShadowLooper.idleMainLooper();
        return AppDriver.fragment(guia, tipo);
    }

    /** The detailed tab with state, city and (when given) specialty picked. */
    private static View detalhada(GuiaMedicoV3Activity guia, String estado, String cidade, String especialidade) {
        View det = aba(guia, GuiaMedicoV3DetalhadoFragment.class);
        // The fields are picked in order: state, then city, then, if given, specialty.
        escolhe(guia, det.findViewById(R.id.edt_estado), estado);
        escolhe(guia, det.findViewById(R.id.edt_cidade), cidade);
        if (especialidade != null)
            escolhe(guia, det.findViewById(R.id.edt_especialidade), especialidade);
        return det;
    }

    /** Opens the picker of a filter field once its list has come, and picks the option. */
    static void escolhe(Activity a, EditTextCustom campo, String opcao) {
        FragmentActivity fa = (FragmentActivity) a;
        // AppDriver.filtros opens the field's picker dialog once its options have loaded.
        DialogFragment picker = AppDriver.filtros(a, campo);
        ListView list = picker.getDialog().findViewById(R.id.abstract_filtro_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Options are matched by the exact descricao text of each freshly built row. The first
            // match is clicked and its dialog transaction is committed before returning.
            if (opcao.equals(AppDriver.text(row, R.id.descricao))) {
                row.findViewById(R.id.container_list).performClick();
                ShadowLooper.idleMainLooper();
                fa.getSupportFragmentManager().executePendingTransactions();
                return;
            }
        }
        // If no option matches, the test fails with the option's name.
        throw new AssertionError("no option " + opcao);
    }

    /** The providers' names in the list, once it has come (the paging row aside). */
    static List<String> nomes(Activity lista) {
        ListView lv = lista.findViewById(R.id.list_guia_consulta);
        // The wait ends on the first rows or on a warning, so an empty result that shows a message
        // gives an empty list instead of hanging.
        AppDriver.waitUntil(() -> lv.getAdapter().getCount() > 0 || AppDriver.warning() != null);
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            // progress marks the paging row, which has no provider behind it.
            if (!((GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador) item).progress)
                nomes.add(((GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador) item).nmPrestador);
        }
        return nomes;
    }

    /** Each provider is no nearer to the member than the one above it. */
    private static void emOrdemDeDistancia(Activity lista) {
        ListView lv = lista.findViewById(R.id.list_guia_consulta);
        // anterior starts at 0, so the first row passes at any distance. Each row after it must be
        // at least as far as the previous one, and ties are allowed.
        float anterior = 0;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador p = (GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador) lv.getAdapter().getItem(i);
            if (p.progress)
                continue;
            float[] metros = new float[1];
            // The distance in metres runs from the member's fixed position to the provider's first
            // address only.
            Location.distanceBetween(-23.1795, -45.8868, p.enderecos.get(0).latitude, p.enderecos.get(0).longitude, metros);
            assertTrue(p.nmPrestador + " is out of order", metros[0] >= anterior);
            anterior = metros[0];
        }
    }

    /** Taps the provider in the list and runs the details screen it opens. */
    private static Activity detalhe(Activity lista, String nome) throws Exception {
        ListView lv = lista.findViewById(R.id.list_guia_consulta);
        AppDriver.waitUntil(() -> lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView t = row.findViewById(R.id.txt_nome);
            // Rows with no txt_nome are skipped. Only the row's ll_titulo area is clicked to open
            // the details.
            if (t != null && nome.equals(t.getText().toString())) {
                row.findViewById(R.id.ll_titulo).performClick();
                return AppDriver.nextScreen(lista);
            }
        }
        throw new AssertionError("no provider " + nome);
    }

    /** The request the detailed tab builds, from the member's position. */
    private static GuiaMedicoV3Entity.RequestDetalhadoV3Entity pedido(String estado, String cidade, String bairro, String plano, String rede,
                                                                     String especialidade, String tipo, String qualificacao, String nome) {
        GuiaMedicoV3Entity.RequestDetalhadoV3Entity r = new GuiaMedicoV3Entity.RequestDetalhadoV3Entity();
        // The values are strings, as the request holds them. Radius 100 and 20 per page are
        // defaults the paging test counts on, since 20 rows plus the loading row makes 21.
        r.raio = "100";
        r.pagina = "1";
        r.qtdRegistros = "20";
        r.latitude = "-23.1795";
        r.longitude = "-45.8868";
        r.estado = estado;
        r.cidade = cidade;
        r.bairro = bairro;
        r.plano = plano;
        r.rede = rede;
        // The specialty goes into servico and the name text into filtro.
        r.servico = especialidade;
        r.tipo = tipo;
        r.qualificacao = qualificacao;
        r.filtro = nome;
        return r;
    }

    private static Activity lista(GuiaMedicoV3Entity.RequestDetalhadoV3Entity r) throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GuiaMedicoV3ListaPrestadoresActivity.class);
        // The list screen receives the whole request as a single extra.
        it.putExtra("requestDetalhado", r);
        it.putExtra("identificado", true);
        return AppDriver.start(it);
    }

    private static List<String> busca(String estado, String cidade, String bairro, String plano, String rede, String especialidade,
                                      String tipo, String qualificacao, String nome) throws Exception {
        return nomes(lista(pedido(estado, cidade, bairro, plano, rede, especialidade, tipo, qualificacao, nome)));
    }
}
