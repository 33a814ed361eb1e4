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

import static org.junit.Assert.assertEquals;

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
        assertEquals("0,95", AppDriver.text(indicadores, R.id.text_vlr_especialidade));

        ListView top = indicadores.findViewById(R.id.list_top_exames);
        AppDriver.waitUntil(() -> top.getAdapter().getCount() == 5);
        assertEquals("Raio-X de tórax", AppDriver.text(top, 0, R.id.txt_exame));
    }

    @Test
    public void newIndicatorsFollowTheMonthPickedInTheFilter() throws Exception {
        Activity novo = fromMenu("Indicadores de Exames");
        View pagina = AppDriver.tab(novo.findViewById(R.id.view_pager), 0);
        TextView exames = pagina.findViewById(R.id.tv_numero_exames);
        TextView consultas = pagina.findViewById(R.id.tv_numero_consultas);
        AppDriver.waitUntil(() -> "70".equals(exames.getText().toString()));
        assertEquals("98", consultas.getText().toString());

        // Third month of the list, 03/2025: 121 exams in 104 consultations.
        AppDriver.pick(pagina.findViewById(R.id.button_competencia), 2);
        AppDriver.waitUntil(() -> "121".equals(exames.getText().toString()));
        assertEquals("104", consultas.getText().toString());
    }

    @Test
    public void pushWithNavId2OpensTheSecondTabOfBothIndicatorScreens() throws Exception {
        IndicadoresActivity antigo = (IndicadoresActivity) fromPush(1021);
        assertEquals(1, ((ViewPager) antigo.findViewById(R.id.view_pager)).getCurrentItem());

        IndicadoresActivityNOVO novo = (IndicadoresActivityNOVO) fromPush(1026);
        ViewPager abas = novo.findViewById(R.id.view_pager);
        assertEquals(1, abas.getCurrentItem());
        // Monthly averages of the year picked: its four months on one page of the chart.
        View medias = AppDriver.tab(abas, 1);
        AppDriver.waitUntil(() -> AppDriver.text(medias, R.id.button_competencia).contains("2025"));
        AppDriver.pick(medias.findViewById(R.id.button_competencia), 0);
        ViewPager grafico = (ViewPager) ((LinearLayout) medias.findViewById(R.id.ll_grafico)).getChildAt(0);
        AppDriver.waitUntil(() -> grafico.getAdapter().getCount() == 1);
    }

    private static Activity logIn(Intent intent) throws Exception {
        AppDriver.newProcess();
        return AppDriver.logInAndNext(AppDriver.start(intent), "Unimed Vale Verde", "123456", "Unimed@2025");
    }

    private static Activity fromMenu(String entrada) throws Exception {
        return AppDriver.openFromMenu(logIn(AppDriver.launcher()), "Indicadores", entrada);
    }

    /** The notification tap: the launcher Activity gets the push, the user logs in, the app routes it. */
    private static Activity fromPush(int servico) throws Exception {
        Intent tap = AppDriver.pushTap("Novos indicadores disponíveis.", "{\"id\":" + servico + ",\"name\":\"Indicadores\",\"navId\":2}");
        return AppDriver.next(logIn(tap));
    }
}
