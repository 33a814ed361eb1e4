/*
 * Robolectric tests under AppHostRunner cover the payment statement, its chart by year, its PDF
 * with sharing, and the plan statement. Like the declaration tests, each one calls logIn to set
 * main before abre opens a service from the menu. In the chart tests, toca picks a point on the
 * chart and taps its marker. In one flow the tapped point opens that month's statement directly.
 * In the other the chart finishes with a result, which the test hands back to the statement with
 * receiveResult. The two test logins differ in whether a statement section opens the chart at all.
 */
package br.coop.unimed.cooperado;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import br.coop.unimed.cooperado.entity.ExtratoPlanoEntity;
import br.coop.unimed.cooperado.helper.FileUtilsHelper;
import br.coop.unimed.cooperado.layout.CustomLineChart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment statement, statement chart by year, statement PDF and plan statement. */
@RunWith(AppHostRunner.class)
public class FinancasExtratoTest {

    /**
     * Screen returned by the latest login; abre needs it, and a second logIn in the same test
     * replaces it.
     */
    private Activity main;

    @Test
    public void statementFromTheMenuShowsTheNewestMonthWithItsSections() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity extrato = abre("Extrato de Repasse");

        AppDriver.waitUntil(() -> AppDriver.text(extrato, R.id.txt_valor_total).length() > 0);
        assertEquals("04/2025", AppDriver.text(extrato, R.id.txt_competencia));
        assertEquals("R$ 18.432,55", AppDriver.text(extrato, R.id.txt_valor_total));
        assertEquals(4, ((ListView) extrato.findViewById(R.id.list_extrato)).getAdapter().getCount());
    }

    @Test
    public void dashboardSectionOpensTheChartAndTappingAMonthOpensThatMonthsStatement() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        // The section is tapped in the horizontal menus of dashboard page 0, and the chart screen
        // it starts is taken with AppDriver.next.
        AppDriver.tap(AppDriver.page(main, 0).findViewById(R.id.ll_menus_horizontais), "Consultas");
        Activity grafico = AppDriver.next(main);
        assertTrue(grafico instanceof ExtratoGraficoActivity);

        AppDriver.waitUntil(() -> grafico.findViewById(R.id.rl_botoes).getVisibility() == View.VISIBLE);
        assertEquals("2025", AppDriver.text(grafico, R.id.txt_ano));
        // Point 1 is the month whose statement is checked next; its marker shows the same total
        // that the statement then shows.
        assertEquals("R$ 16.210,40", toca(grafico, 1));

        Activity extrato = AppDriver.next(grafico);
        AppDriver.waitUntil(() -> AppDriver.text(extrato, R.id.txt_valor_total).length() > 0);
        assertEquals("03/2025", AppDriver.text(extrato, R.id.txt_competencia));
        assertEquals("R$ 16.210,40", AppDriver.text(extrato, R.id.txt_valor_total));
    }

    @Test
    public void paymentPdfIsTheFileTheServerMadeAndCanBeShared() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity extrato = abre("Extrato de Repasse");
        AppDriver.waitUntil(() -> extrato.findViewById(R.id.btn_pdf).getVisibility() == View.VISIBLE);

        // The test expects choice 1 of the PDF button to save a file ending in _2, from a request
        // that carries titulo=2.
        AppDriver.pick(extrato.findViewById(R.id.btn_pdf), 1);
        Activity pdf = AppDriver.next(extrato);
        // Only the path is built here; the bytes are read after the PDF view becomes visible.
        File arquivo = new File(FileUtilsHelper.getPathTo(pdf, "extrato_2025-04_2.pdf"));
        AppDriver.waitUntil(() -> pdf.findViewById(R.id.pdfview).getVisibility() == View.VISIBLE);

        byte[] salvo = Files.readAllBytes(arquivo.toPath());
        assertArrayEquals(AppDriver.serverPdf("Medico/ExtratoDownload?mesAno=04/2025&titulo=2"), salvo);
        String texto = new String(salvo, StandardCharsets.ISO_8859_1);
        // PDF literal strings escape parentheses with a backslash, so the expected text holds \(
        // and \) (written \\( in Java).
        assertTrue(texto.startsWith("%PDF-") && texto.contains("Plantão de pediatria \\(12h\\) \\(4\\)  R$ 2.400,00"));

        // The share action must start a chooser that wraps an intent typed application/pdf.
        shadowOf(pdf).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void planStatementStartsOnAnEmptyMonthAndAChosenStartShowsEachMonthsProcedures() throws Exception {
        logIn("Unimed Costa Norte", "78910", "Coop#4321");
        // This login reaches the plan statement from the rv_botoes grid on dashboard page 0, not
        // from the services menu.
        AppDriver.tap(AppDriver.page(main, 0).findViewById(R.id.rv_botoes), "Extrato do Plano");
        Activity plano = AppDriver.next(main);
        assertTrue(plano instanceof ExtratoPlanoActivity);

        AppDriver.waitUntil(() -> plano.findViewById(R.id.informacao).getVisibility() == View.VISIBLE);
        String mes = AppDriver.text(plano, R.id.texto_data_inicial);
        // Start and end show the same month when the screen opens; the text is read from the
        // field, so the day the test runs doesn't matter.
        assertEquals("Nenhum procedimento entre " + mes + " e " + mes + ".", AppDriver.text(plano, R.id.informacao));

        AppDriver.pickDate(plano, R.id.data_inicial, "competencia", 2025, 3, 1);
        ListView lista = plano.findViewById(R.id.list_extrato_plano);
        AppDriver.waitUntil(() -> lista.getVisibility() == View.VISIBLE);
        assertEquals("03/2025", AppDriver.text(plano, R.id.texto_data_inicial));
        assertEquals(5, lista.getAdapter().getCount());
        // Rows are read as ExtratoPlanoEntity.Data.Procedimentos; the first row's nome is a month
        // label, not a procedure name.
        assertEquals("05/2025", ((ExtratoPlanoEntity.Data.Procedimentos) lista.getAdapter().getItem(0)).nome);
        assertEquals("R$ 28,30", ((ExtratoPlanoEntity.Data.Procedimentos) lista.getAdapter().getItem(2)).valor);
    }

    @Test
    public void choosingACompetenciaLoadsThatMonth() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity extrato = abre("Extrato de Repasse");
        AppDriver.waitUntil(() -> AppDriver.text(extrato, R.id.txt_valor_total).length() > 0);

        // The wait is on the exact new total, not on length, because the previous month's total is
        // already there and isn't empty.
        AppDriver.pick(extrato.findViewById(R.id.rl_competencia), 2);
        AppDriver.waitUntil(() -> AppDriver.text(extrato, R.id.txt_valor_total).equals("R$ 15.980,20"));
        assertEquals("02/2025", AppDriver.text(extrato, R.id.txt_competencia));
    }

    @Test
    public void aSectionOpensTheChartOnlyWhereTheCooperativeShowsItAndTheMonthTappedThereComesBack() throws Exception {
        logIn("Unimed Costa Norte", "78910", "Coop#4321");
        Activity semGrafico = abre("Extrato de Repasse");
        AppDriver.waitUntil(() -> AppDriver.text(semGrafico, R.id.txt_valor_total).length() > 0);
        AppDriver.tap(semGrafico.findViewById(R.id.list_extrato), "Consultas");
        // With this cooperative, tapping the section starts no activity at all.
        assertNull(shadowOf(semGrafico).getNextStartedActivity());

        // Logging in again replaces main, so the next abre works from the new session.
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity extrato = abre("Extrato de Repasse");
        AppDriver.waitUntil(() -> AppDriver.text(extrato, R.id.txt_valor_total).length() > 0);
        AppDriver.tap(extrato.findViewById(R.id.list_extrato), "Consultas");
        // peekNextStartedActivity leaves the intent in the queue so AppDriver.next can still open
        // it; it is kept to give to receiveResult later.
        Intent pedido = shadowOf(extrato).peekNextStartedActivity();
        Activity grafico = AppDriver.next(extrato);
        AppDriver.waitUntil(() -> grafico.findViewById(R.id.rl_botoes).getVisibility() == View.VISIBLE);

        assertEquals("R$ 15.980,20", toca(grafico, 0));
        assertTrue(grafico.isFinishing());
        // Robolectric doesn't deliver the finished chart's result on its own, so its result code
        // and intent are fed back to the statement, which then loads that month.
        shadowOf(extrato).receiveResult(pedido, shadowOf(grafico).getResultCode(), shadowOf(grafico).getResultIntent());
        AppDriver.waitUntil(() -> AppDriver.text(extrato, R.id.txt_valor_total).equals("R$ 15.980,20"));
        assertEquals("02/2025", AppDriver.text(extrato, R.id.txt_competencia));
    }

    private void logIn(String cooperativa, String usuario, String senha) throws Exception {
        main = AppDriver.loggedIn(cooperativa, usuario, senha);
    }

    /** Searches the services menu for the service and taps it; returns the screen it opens. */
    private Activity abre(String servico) throws Exception {
        return AppDriver.openFromMenu(main, servico, servico);
    }

    /** Selects the point of the chart at the index, as a finger does, then taps its marker; returns the marker's text. */
    private static String toca(Activity grafico, int indice) {
        // The chart is found by a depth-first search of the whole window, starting at the decor
        // view.
        CustomLineChart chart = find(grafico.getWindow().getDecorView(), CustomLineChart.class);
        // Highlights entry indice of dataset 0, as a finger would.
        chart.highlightValue(indice, 0, false);
        // Bitmap.createBitmap rejects a width or height of 0, which a view that was never laid out
        // reports, so each side is at least 1; the chart is drawn once so the highlight is
        // rendered before the marker is touched.
        chart.draw(new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at 0,0, with the same down and event time, reaches the marker as a
        // tap.
        chart.getMarker().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the work that the tap posted to the main looper before the marker text is read.
        ShadowLooper.idleMainLooper();
        return AppDriver.text(chart.getMarker(), R.id.tvContent);
    }

    /**
     * Depth-first: returns the view itself if it matches, otherwise the first match among its
     * descendants, or null if there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
