package br.coop.unimed.cooperado;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import backend.TestBackend;
import br.coop.unimed.cooperado.entity.IRPFEntity;
import br.coop.unimed.cooperado.entity.PDFEntity;
import br.coop.unimed.cooperado.fragment.MainFragment;
import br.coop.unimed.cooperado.fragment.MenuFragment;
import br.coop.unimed.cooperado.fragment.QuotaParteAporteFragment;
import br.coop.unimed.cooperado.fragment.QuotaParteExtratoFragment;
import br.coop.unimed.cooperado.helper.FileUtilsHelper;
import br.coop.unimed.cooperado.helper.Globals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23-26 (INSS and IRPF, as data and as PDF), 27 (quota-parte), 28 (production), 29 (points) and 30 (UTM). */
@RunWith(AppHostRunner.class)
public class FinancasDeclaracaoTest {

    private Activity main;

    @Test
    public void inssShowsTheCooperativeAndTheNewestMonthsContribution() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity inss = abre("Declaração de INSS");

        ListView lista = inss.findViewById(R.id.list_inss);
        AppDriver.waitUntil(() -> lista.getVisibility() == View.VISIBLE && lista.getAdapter().getCount() == 3);
        assertEquals("04/2025", texto(inss, R.id.txt_competencia));
        assertEquals("Unimed Vale Verde Cooperativa de Trabalho Médico", texto(inss, R.id.txt_razao_social));
        assertEquals("Jardim Aquarius - São José dos Campos/SP - CEP 12242-000", texto(inss, R.id.txt_endereco));
        assertEquals("R$ 8.157,41", valorInss(lista, 1));
        assertEquals("R$ 897,32", valorInss(lista, 2));
    }

    @Test
    public void inssPdfIsTheFileTheServerMade() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity pdf = abre("Declaração de INSS (PDF)");

        String texto = pdfSalvo(pdf, "inss_2025-04.pdf", "Medico/INSSPDF?competencia=2025-04");
        assertTrue(texto.contains("INSS retido: R$ 897,32"));
    }

    @Test
    public void irpfListsTheYearsIncomeAndContributionMonthByMonth() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity irpf = abre("Informe de Rendimentos");

        ListView lista = irpf.findViewById(R.id.list_irpf);
        AppDriver.waitUntil(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        assertEquals("Ano-base 2025", texto(irpf, R.id.txt_ano_base));
        assertEquals(8, lista.getAdapter().getCount());
        assertEquals("Rendimentos tributáveis", ((IRPFEntity.Data.ItensEntity) lista.getAdapter().getItem(0)).categoria);
        assertEquals("R$ 19.928,40", ((IRPFEntity.Data.ItensEntity) lista.getAdapter().getItem(3)).valorFormatado);
    }

    @Test
    public void irpfPdfIsTheFileTheServerMade() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity pdf = abre("Informe de Rendimentos (PDF)");

        String texto = pdfSalvo(pdf, "irpf_2025.pdf", "Medico/IRPFPDF?ano=2025");
        assertTrue(texto.contains("Total de rendimentos tributáveis: R$ 54.508,40"));
    }

    @Test
    public void quotaParteShowsTheCapitalAndEachChosenYearsEntries() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity quota = abre("Quota-parte");

        RecyclerView cabecalho = quota.findViewById(R.id.rv_cabecalho);
        AppDriver.waitUntil(() -> cabecalho.getAdapter().getItemCount() == 3 && lista(quota, QuotaParteAporteFragment.class) == 2);
        assertEquals("2025", texto(quota, R.id.txt_periodo));
        assertEquals(1, lista(quota, QuotaParteExtratoFragment.class));
        assertEquals("R$ 9.000,00", ((TextView) cabecalho.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_valor)).getText().toString());

        quota.findViewById(R.id.rl_periodo).performClick();
        escolhe(1);
        AppDriver.waitUntil(() -> lista(quota, QuotaParteExtratoFragment.class) == 3);
        assertEquals("2024", texto(quota, R.id.txt_periodo));
        assertEquals(2, lista(quota, QuotaParteAporteFragment.class));
    }

    @Test
    public void productionOfTheCurrentMonthIsEmptyWithItsMessageAndAChosenMonthListsItsGuides() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity producao = abre("Produção Médica");

        AppDriver.waitUntil(() -> producao.findViewById(R.id.informacao).getVisibility() == View.VISIBLE);
        assertEquals("Nenhuma produção entre " + texto(producao, R.id.texto_data_inicial) + " e " + texto(producao, R.id.texto_data_final) + ".",
                texto(producao, R.id.informacao));

        escolheData(producao, R.id.data_inicial, "dataFinal", 2025, 4, 1);
        escolheData(producao, R.id.data_final, "dataFinal", 2025, 4, 30);
        ListView lista = producao.findViewById(R.id.list_producao);
        AppDriver.waitUntil(() -> lista.getVisibility() == View.VISIBLE && lista.getAdapter().getCount() == 3);
        assertEquals("30/04/2025", texto(producao, R.id.texto_data_final));
    }

    @Test
    public void pointsShowTheMaximumTheBalanceAndEachAxis() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity pontos = abre("Pontuação");

        AppDriver.waitUntil(() -> texto(pontos, R.id.eixo_saldo).length() > 0);
        assertEquals(String.valueOf(Globals.mLogin.Data.get(0).dashboard.pontos), texto(pontos, R.id.eixo_saldo));
        assertEquals("1600", texto(pontos, R.id.eixo_maximo));
        assertEquals(2, ((ListView) pontos.findViewById(R.id.list_pontos)).getAdapter().getCount());
    }

    @Test
    public void utmShowsTheLatestMonthAndTheYearsAverage() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity utm = abre("Valor da UTM");

        AppDriver.waitUntil(() -> utm.findViewById(R.id.container_mes_atual).getVisibility() == View.VISIBLE);
        assertEquals("R$ 1,05", texto(utm, R.id.utm_mes_atual));
        assertEquals(utm.getString(R.string.media_de) + " 2025", texto(utm, R.id.media_ano_atual));
        assertEquals("R$ 1,04", texto(utm, R.id.media_ano_atual_utm));
        assertEquals("2025", texto(utm, R.id.ano1));
    }

    @Test
    public void aSessionEndedOnTheServerIsToldAndTheMemberGoesBackToLogin() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        servidor("Medico/Logout");
        Activity inss = abre("Declaração de INSS");

        AppDriver.waitUntil(() -> AppDriver.warning() != null);
        assertEquals("Sua sessão expirou. Faça login novamente.", AppDriver.warning());
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(inss).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the PDF view, checks the saved file is the server's PDF for the request, and returns its text. */
    private static String pdfSalvo(Activity activity, String nome, String caminho) throws Exception {
        AppDriver.waitUntil(() -> activity.findViewById(R.id.pdfview) != null && activity.findViewById(R.id.pdfview).getVisibility() == View.VISIBLE);
        byte[] salvo = Files.readAllBytes(new File(FileUtilsHelper.getPathTo(activity, nome)).toPath());
        assertArrayEquals(pdfDoServidor(caminho), salvo);
        String texto = new String(salvo, StandardCharsets.ISO_8859_1);
        assertTrue(texto.startsWith("%PDF-"));
        return texto;
    }

    private static String valorInss(ListView lista, int posicao) {
        return ((TextView) lista.getAdapter().getView(posicao, null, lista).findViewById(R.id.txt_valor_inss)).getText().toString();
    }

    /** Rows in the list of the quota-parte tab of that type. */
    private static int lista(Activity activity, Class<?> tipo) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (tipo.isInstance(f) && f.getView() != null)
                return ((RecyclerView) f.getView().findViewById(R.id.rv_extrato)).getAdapter().getItemCount();
        return -1;
    }

    private void logIn(String cooperativa, String usuario, String senha) throws Exception {
        AppDriver.newProcess();
        Activity login = AppDriver.launch();
        AppDriver.logIn(login, cooperativa, usuario, senha);
        AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = AppDriver.next(login);
    }

    /** Searches the services menu for the service and taps it; returns the screen it opens. */
    private Activity abre(String servico) throws Exception {
        View page = pagina(1);
        RecyclerView sections = page.findViewById(R.id.rv_menu);
        ((EditText) page.findViewById(R.id.edt_pesquisa)).setText(servico);
        AppDriver.waitUntil(() -> sections.getAdapter().getItemCount() == 1);
        AppDriver.tap(sections, servico);
        return AppDriver.next(main);
    }

    private View pagina(int position) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        Class<?> type = position == 0 ? MainFragment.class : MenuFragment.class;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment.getView();
        throw new AssertionError("no page " + position);
    }

    /** Picks the entry at the index in the picker dialog shown last and confirms it. */
    private static void escolhe(int indice) {
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.custom_picker)).setValue(indice);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the date picker of the row, sets the date and confirms it. */
    private static void escolheData(Activity activity, int linha, String tag, int ano, int mes, int dia) {
        activity.findViewById(linha).performClick();
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        fm.executePendingTransactions();
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
        dialog.updateDate(ano, mes - 1, dia);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The PDF the stub server makes for the request, asked for with the app's session. */
    private static byte[] pdfDoServidor(String caminho) throws Exception {
        return Base64.getDecoder().decode(new Gson().fromJson(servidor(caminho), PDFEntity.class).Data.file64);
    }

    /** The stub server's answer to a GET of the main host, with the app's session. */
    private static String servidor(String caminho) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.server().mainEndpoint() + caminho).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + Globals.hashLogin);
        c.setRequestProperty("X-CoopId", String.valueOf(Globals.getCooperativaID()));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
