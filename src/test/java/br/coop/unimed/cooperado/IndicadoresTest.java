package br.coop.unimed.cooperado;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import br.coop.unimed.cooperado.entity.PushEntity;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 43 and 44 (exam indicators, old and new), from the menu and from a push with navId 2 (O1). */
@RunWith(AppHostRunner.class)
public class IndicadoresTest {

    @Test
    public void indicatorsFromTheMenuShowTheLatestMonthAndTheCostliestExams() throws Exception {
        Activity indicadores = fromMenu("Indicadores");
        TextView cooperado = indicadores.findViewById(R.id.text_vlr_cooperado);
        AppDriver.waitUntil(() -> cooperado.getText().length() > 0);
        // 05/2025: 70 exams in 98 consultations, against the specialty's 0,95.
        assertEquals("0,71", cooperado.getText().toString());
        assertEquals("0,95", ((TextView) indicadores.findViewById(R.id.text_vlr_especialidade)).getText().toString());

        ListView top = indicadores.findViewById(R.id.list_top_exames);
        AppDriver.waitUntil(() -> top.getAdapter().getCount() == 5);
        View first = top.getAdapter().getView(0, null, top);
        assertEquals("Raio-X de tórax", ((TextView) first.findViewById(R.id.txt_exame)).getText().toString());
    }

    @Test
    public void newIndicatorsFollowTheMonthPickedInTheFilter() throws Exception {
        Activity novo = fromMenu("Indicadores de Exames");
        View pagina = ((ViewPagerAdapter) ((ViewPager) novo.findViewById(R.id.view_pager)).getAdapter()).getRegisteredFragment(0).getView();
        TextView exames = pagina.findViewById(R.id.tv_numero_exames);
        TextView consultas = pagina.findViewById(R.id.tv_numero_consultas);
        AppDriver.waitUntil(() -> "70".equals(exames.getText().toString()));
        assertEquals("98", consultas.getText().toString());

        // Third month of the list, 03/2025: 121 exams in 104 consultations.
        pick(pagina.findViewById(R.id.button_competencia), 2);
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
        View medias = ((ViewPagerAdapter) abas.getAdapter()).getRegisteredFragment(1).getView();
        AppDriver.waitUntil(() -> ((TextView) medias.findViewById(R.id.button_competencia)).getText().toString().contains("2025"));
        pick(medias.findViewById(R.id.button_competencia), 0);
        ViewPager grafico = (ViewPager) ((LinearLayout) medias.findViewById(R.id.ll_grafico)).getChildAt(0);
        AppDriver.waitUntil(() -> grafico.getAdapter().getCount() == 1);
    }

    private static Activity logIn(Intent intent) throws Exception {
        AppDriver.newProcess();
        Activity login = AppDriver.start(intent);
        AppDriver.logIn(login, "Unimed Vale Verde", "123456", "Unimed@2025");
        AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return AppDriver.next(login);
    }

    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static Activity fromMenu(String entrada) throws Exception {
        Activity main = logIn(launcher());
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.edt_pesquisa)).setText("Indicadores");
        RecyclerView sections = main.findViewById(R.id.rv_menu);
        AppDriver.waitUntil(() -> sections.getAdapter().getItemCount() == 1);
        AppDriver.tap(sections, entrada);
        return AppDriver.next(main);
    }

    /** The notification tap: the launcher Activity gets the push, the user logs in, the app routes it. */
    private static Activity fromPush(int servico) throws Exception {
        Intent tap = launcher();
        PushEntity push = new PushEntity();
        push.message = "Novos indicadores disponíveis.";
        push.tag = "{\"id\":" + servico + ",\"name\":\"Indicadores\",\"navId\":2}";
        tap.putExtra("push", push);
        return AppDriver.next(logIn(tap));
    }

    /** Taps the filter button, turns the picker to the position and confirms. */
    private static void pick(View botao, int position) {
        botao.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.custom_picker)).setValue(position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
