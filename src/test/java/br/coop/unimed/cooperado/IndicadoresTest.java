/*
 * Checks the old and new exam indicator screens, reached from the services menu or from a
 * notification tap that carries navId 2. Each path starts with AppDriver.newProcess, logs in, and
 * then navigates to the screen. The old screen is read through its value texts, its top-exams list
 * and its bar chart, including after a stop and resume. The new screen is checked through its
 * month and year pickers. The notification path checks that navId 2 selects the second tab on both
 * screens.
 */
package br.coop.unimed.cooperado;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The exam indicators, old and new, from the menu and from a push with navId 2. */
@RunWith(AppHostRunner.class)
public class IndicadoresTest {

    @Test
    public void indicatorsFromTheMenuShowTheLatestMonthAndTheCostliestExams() throws Exception {
        Activity indicadores = fromMenu("Indicadores");
        TextView cooperado = indicadores.findViewById(R.id.text_vlr_cooperado);
        AppDriver.waitUntil(() -> cooperado.getText().length() > 0);
        // 05/2025: 70 exams in 98 consultations, against the specialty's 0,95.
        assertEquals("0,71", cooperado.getText().toString());
        // The member's 0,71 is 70 / 98 = 0.714 rounded to two places and written with a decimal
        // comma; the specialty's value sits beside it.
        assertEquals("0,95", AppDriver.text(indicadores, R.id.text_vlr_especialidade));

        ListView top = indicadores.findViewById(R.id.list_top_exames);
        // The top-exams list ends with five rows once loaded, and row 0 is checked.
        AppDriver.waitUntil(() -> top.getAdapter().getCount() == 5);
        assertEquals("Raio-X de tórax", AppDriver.text(top, 0, R.id.txt_exame));
    }

    @Test
    public void theChartPutsTheMemberAgainstTheSpecialtyAlsoOnComingBack() throws Exception {
        // A controller is built instead of going through AppDriver so the test can drive the
        // lifecycle afterwards. The Intent is the one the menu entry starts.
        ActivityController<IndicadoresActivity> tela = Robolectric.buildActivity(IndicadoresActivity.class, fromMenuIntent()).setup();
        TextView cooperado = tela.get().findViewById(R.id.text_vlr_cooperado);
        HorizontalBarChart grafico = tela.get().findViewById(R.id.chart1);
        AppDriver.waitUntil(() -> cooperado.getText().length() > 0);
        assertBarrasDoUltimoMes(grafico);

        // Back from another screen, the chart is filled again over the bars it has.
        tela.pause().stop().restart().start().resume();
        // Clearing the text first makes the wait below see a new load rather than the first one's
        // value.
        cooperado.setText("");
        AppDriver.waitUntil(() -> cooperado.getText().length() > 0);
        assertBarrasDoUltimoMes(grafico);
    }

    /** 05/2025: the member's 0,71 in the signal colour, beside the specialty's 0,95. */
    private static void assertBarrasDoUltimoMes(HorizontalBarChart grafico) {
        // The tolerance of 0.001 absorbs float rounding of the chart's values.
        assertEquals(0.71f, primeiraBarra(grafico, "Médico"), 0.001f);
        assertEquals(0.95f, primeiraBarra(grafico, "Especialidade"), 0.001f);
    }

    private static float primeiraBarra(HorizontalBarChart grafico, String serie) {
        // Series are found by their label; a missing label fails with its name.
        for (IBarDataSet set : grafico.getBarData().getDataSets())
            if (serie.equals(((BarDataSet) set).getLabel()))
                return ((BarDataSet) set).getValues().get(0).getY();
        throw new AssertionError("no series " + serie);
    }

    @Test
    public void newIndicatorsFollowTheMonthPickedInTheFilter() throws Exception {
        Activity novo = fromMenu("Indicadores de Exames");
        // AppDriver.tab returns the view of page 0 in the pager.
        View pagina = AppDriver.tab(novo.findViewById(R.id.view_pager), 0);
        TextView exames = pagina.findViewById(R.id.tv_numero_exames);
        TextView consultas = pagina.findViewById(R.id.tv_numero_consultas);
        AppDriver.waitUntil(() -> "70".equals(exames.getText().toString()));
        assertEquals("98", consultas.getText().toString());

        // Third month of the list, 03/2025: 121 exams in 104 consultations.
        AppDriver.pick(pagina.findViewById(R.id.button_competencia), 2);
        // Option index 2 of the month picker is chosen, and both counts must change to that
        // month's values.
        AppDriver.waitUntil(() -> "121".equals(exames.getText().toString()));
        assertEquals("104", consultas.getText().toString());
    }

    @Test
    public void pushWithNavId2OpensTheSecondTabOfBothIndicatorScreens() throws Exception {
        // The service id in the payload decides which screen opens, and each cast fails if the tap
        // leads elsewhere.
        IndicadoresActivity antigo = (IndicadoresActivity) fromPush(1021);
        // navId 2 leaves the pager at index 1, the second tab.
        assertEquals(1, ((ViewPager) antigo.findViewById(R.id.view_pager)).getCurrentItem());

        IndicadoresActivityNOVO novo = (IndicadoresActivityNOVO) fromPush(1026);
        ViewPager abas = novo.findViewById(R.id.view_pager);
        assertEquals(1, abas.getCurrentItem());
        // Monthly averages of the year picked: its four months on one page of the chart.
        View medias = AppDriver.tab(abas, 1);
        // The year picker shows 2025 once its options load. Picking index 0 then loads that year's
        // averages.
        AppDriver.waitUntil(() -> AppDriver.text(medias, R.id.button_competencia).contains("2025"));
        AppDriver.pick(medias.findViewById(R.id.button_competencia), 0);
        ViewPager grafico = (ViewPager) ((LinearLayout) medias.findViewById(R.id.ll_grafico)).getChildAt(0);
        // All of the year's months fit on a single page of the chart's pager.
        AppDriver.waitUntil(() -> grafico.getAdapter().getCount() == 1);
    }

    private static Activity logIn(Intent intent) throws Exception {
        AppDriver.newProcess();
        // Starts the given Intent in a new process, logs in on that screen and returns the screen
        // that opens after login.
        return AppDriver.logInAndNext(AppDriver.start(intent), "Unimed Vale Verde", "123456", "Unimed@2025");
    }

    private static Activity fromMenu(String entrada) throws Exception {
        // Opens the "Indicadores" group in the menu, then the named entry inside it.
        return AppDriver.openFromMenu(logIn(AppDriver.launcher()), "Indicadores", entrada);
    }

    /** The Intent the menu's "Indicadores" entry starts. */
    private static Intent fromMenuIntent() throws Exception {
        Activity main = logIn(AppDriver.launcher());
        AppDriver.tap(AppDriver.searchMenu(main, "Indicadores"), "Indicadores");
        // Only the started Intent is returned; the screen itself is not run here.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The notification tap: the launcher Activity gets the push, the user logs in, the app routes it. */
    private static Activity fromPush(int servico) throws Exception {
        // The payload is a JSON string with the service id, a name and navId 2.
        Intent tap = AppDriver.pushTap("Novos indicadores disponíveis.", "{\"id\":" + servico + ",\"name\":\"Indicadores\",\"navId\":2}");
        // The screen the app routes the push to after login is returned set up.
        return AppDriver.next(logIn(tap));
    }
}
