/*
 * Robolectric tests under AppHostRunner check the income and tax declaration screens: INSS, IRPF,
 * quota-parte, medical production, points and UTM, each filled from the test server. Each test
 * first calls logIn, which stores the main screen in main, and then abre, which opens a service
 * from that screen, so logIn must run first. The PDF tests go through pdfSalvo, which compares the
 * file saved on disk byte for byte with AppDriver.serverPdf for the same request path. The
 * quota-parte test counts rows through lista, which looks them up in the support fragments. The
 * last test ends the session on the server before a screen loads and expects the app to send the
 * member back to login.
 */
package br.coop.unimed.cooperado;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import br.coop.unimed.cooperado.entity.IRPFEntity;
import br.coop.unimed.cooperado.fragment.QuotaParteAporteFragment;
import br.coop.unimed.cooperado.fragment.QuotaParteExtratoFragment;
import br.coop.unimed.cooperado.helper.FileUtilsHelper;
import br.coop.unimed.cooperado.helper.Globals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** INSS and IRPF, as data and as PDF, quota-parte, production, points and UTM. */
@RunWith(AppHostRunner.class)
public class FinancasDeclaracaoTest {

    /**
     * Screen returned by the latest login; abre opens services from it, so it is null until logIn
     * runs, and each later logIn replaces it.
     */
    private Activity main;

    @Test
    public void inssShowsTheCooperativeAndTheNewestMonthsContribution() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity inss = abre("Declaração de INSS");

        ListView lista = inss.findViewById(R.id.list_inss);
        // The visibility check comes first, so getAdapter is only read once the list shows; the
        // exact count of 3 keeps the wait going until the server rows have arrived.
        AppDriver.waitUntil(() -> lista.getVisibility() == View.VISIBLE && lista.getAdapter().getCount() == 3);
        assertEquals("04/2025", AppDriver.text(inss, R.id.txt_competencia));
        assertEquals("Unimed Vale Verde Cooperativa de Trabalho Médico", AppDriver.text(inss, R.id.txt_razao_social));
        assertEquals("Jardim Aquarius - São José dos Campos/SP - CEP 12242-000", AppDriver.text(inss, R.id.txt_endereco));
        // Only rows 1 and 2 are read for amounts; row 0 is not checked.
        assertEquals("R$ 8.157,41", valorInss(lista, 1));
        assertEquals("R$ 897,32", valorInss(lista, 2));
    }

    @Test
    public void inssPdfIsTheFileTheServerMade() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity pdf = abre("Declaração de INSS (PDF)");

        // The file name and the request path must name the same period, because pdfSalvo compares
        // the saved file with the server's bytes for that path.
        String texto = pdfSalvo(pdf, "inss_2025-04.pdf", "Medico/INSSPDF?competencia=2025-04");
        assertTrue(texto.contains("INSS retido: R$ 897,32"));
    }

    @Test
    public void irpfListsTheYearsIncomeAndContributionMonthByMonth() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity irpf = abre("Informe de Rendimentos");

        ListView lista = irpf.findViewById(R.id.list_irpf);
        // The null check short-circuits, so the lambda doesn't throw while the list has no adapter
        // yet; the exact count of 8 is asserted afterwards.
        AppDriver.waitUntil(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        assertEquals("Ano-base 2025", AppDriver.text(irpf, R.id.txt_ano_base));
        assertEquals(8, lista.getAdapter().getCount());
        // Items are cast to IRPFEntity.Data.ItensEntity, so the adapter must hand back those
        // entities and not views or strings.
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
        // lista returns -1 until the aporte fragment has a view, so this waits for three header
        // cards and for the tab to be built with its 2 rows.
        AppDriver.waitUntil(() -> cabecalho.getAdapter().getItemCount() == 3 && lista(quota, QuotaParteAporteFragment.class) == 2);
        assertEquals("2025", AppDriver.text(quota, R.id.txt_periodo));
        assertEquals(1, lista(quota, QuotaParteExtratoFragment.class));
        // findViewHolderForAdapterPosition gives null for a card that isn't laid out, so this
        // needs card 1 bound after the wait.
        assertEquals("R$ 9.000,00", AppDriver.text(cabecalho.findViewHolderForAdapterPosition(1).itemView, R.id.txt_valor));

        // Choosing entry 1 of the period selector switches to the year asserted below; the wait is
        // on the extrato list, which goes from 1 row to 3.
        AppDriver.pick(quota.findViewById(R.id.rl_periodo), 1);
        AppDriver.waitUntil(() -> lista(quota, QuotaParteExtratoFragment.class) == 3);
        assertEquals("2024", AppDriver.text(quota, R.id.txt_periodo));
        assertEquals(2, lista(quota, QuotaParteAporteFragment.class));
    }

    @Test
    public void productionOfTheCurrentMonthIsEmptyWithItsMessageAndAChosenMonthListsItsGuides() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity producao = abre("Produção Médica");

        AppDriver.waitUntil(() -> producao.findViewById(R.id.informacao).getVisibility() == View.VISIBLE);
        // The expected message is built from the two date fields themselves, so the test doesn't
        // depend on the day it runs.
        assertEquals("Nenhuma produção entre " + AppDriver.text(producao, R.id.texto_data_inicial) + " e " + AppDriver.text(producao, R.id.texto_data_final) + ".",
                AppDriver.text(producao, R.id.informacao));

        // The start is set first and then the end; the list is only waited on after both picks.
        AppDriver.pickDate(producao, R.id.data_inicial, "dataFinal", 2025, 4, 1);
        AppDriver.pickDate(producao, R.id.data_final, "dataFinal", 2025, 4, 30);
        ListView lista = producao.findViewById(R.id.list_producao);
        AppDriver.waitUntil(() -> lista.getVisibility() == View.VISIBLE && lista.getAdapter().getCount() == 3);
        assertEquals("30/04/2025", AppDriver.text(producao, R.id.texto_data_final));
    }

    @Test
    public void pointsShowTheMaximumTheBalanceAndEachAxis() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity pontos = abre("Pontuação");

        AppDriver.waitUntil(() -> AppDriver.text(pontos, R.id.eixo_saldo).length() > 0);
        // The balance must match the pontos of the first login entry kept in Globals.mLogin, in
        // String.valueOf form.
        assertEquals(String.valueOf(Globals.mLogin.Data.get(0).dashboard.pontos), AppDriver.text(pontos, R.id.eixo_saldo));
        assertEquals("1600", AppDriver.text(pontos, R.id.eixo_maximo));
        assertEquals(2, ((ListView) pontos.findViewById(R.id.list_pontos)).getAdapter().getCount());
    }

    @Test
    public void utmShowsTheLatestMonthAndTheYearsAverage() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity utm = abre("Valor da UTM");

        AppDriver.waitUntil(() -> utm.findViewById(R.id.container_mes_atual).getVisibility() == View.VISIBLE);
        assertEquals("R$ 1,05", AppDriver.text(utm, R.id.utm_mes_atual));
        // The label is built from the media_de string resource plus a space and the year, so it
        // follows whatever that resource holds.
        assertEquals(utm.getString(R.string.media_de) + " 2025", AppDriver.text(utm, R.id.media_ano_atual));
        assertEquals("R$ 1,04", AppDriver.text(utm, R.id.media_ano_atual_utm));
        assertEquals("2025", AppDriver.text(utm, R.id.ano1));
    }

    @Test
    public void aSessionEndedOnTheServerIsToldAndTheMemberGoesBackToLogin() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        // The server is told to end the session after login but before the INSS screen loads, so
        // that screen's request meets an expired session.
        AppDriver.server("Medico/Logout");
        Activity inss = abre("Declaração de INSS");

        AppDriver.waitUntil(() -> AppDriver.warning() != null);
        assertEquals("Sua sessão expirou. Faça login novamente.", AppDriver.warning());
        // Tapping OK on the warning dialog is what starts LoginActivity; it is then read from the
        // INSS screen's shadow.
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(inss).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the PDF view, checks the saved file is the server's PDF for the request, and returns its text. */
    private static String pdfSalvo(Activity activity, String nome, String caminho) throws Exception {
        // findViewById is checked for null before visibility, because the PDF view may not be in
        // the layout yet.
        AppDriver.waitUntil(() -> activity.findViewById(R.id.pdfview) != null && activity.findViewById(R.id.pdfview).getVisibility() == View.VISIBLE);
        // The path comes from FileUtilsHelper.getPathTo with the name given, and it is read only
        // after the view is shown.
        byte[] salvo = Files.readAllBytes(new File(FileUtilsHelper.getPathTo(activity, nome)).toPath());
        assertArrayEquals(AppDriver.serverPdf(caminho), salvo);
        // ISO_8859_1 maps each byte to one char, so binary PDF content decodes without error and
        // plain text inside it can be found with contains.
        String texto = new String(salvo, StandardCharsets.ISO_8859_1);
        // Every PDF file starts with the %PDF- header.
        assertTrue(texto.startsWith("%PDF-"));
        return texto;
    }

    /**
     * Text of the INSS amount view in the list row at posicao.
     */
    private static String valorInss(ListView lista, int posicao) {
        return AppDriver.text(lista, posicao, R.id.txt_valor_inss);
    }

    /** Rows in the list of the quota-parte tab of that type. */
    private static int lista(Activity activity, Class<?> tipo) {
        // Returns the row count of rv_extrato in the first fragment of that type that has a view;
        // -1 means no such fragment is built yet, which never equals an expected count.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (tipo.isInstance(f) && f.getView() != null)
                return ((RecyclerView) f.getView().findViewById(R.id.rv_extrato)).getAdapter().getItemCount();
        return -1;
    }

    private void logIn(String cooperativa, String usuario, String senha) throws Exception {
        main = AppDriver.loggedIn(cooperativa, usuario, senha);
    }

    /** Searches the services menu for the service and taps it; returns the screen it opens. */
    private Activity abre(String servico) throws Exception {
        // The service name is passed twice: once as the text to search for and once as the item to
        // tap.
        return AppDriver.openFromMenu(main, servico, servico);
    }
}
