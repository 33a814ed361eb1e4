package br.coop.unimed.cooperado;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.coop.unimed.cooperado.fragment.MainFragment;
import br.coop.unimed.cooperado.fragment.MenuFragment;
import br.coop.unimed.cooperado.layout.CustomLineChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 (payment statement), 20 (statement chart by year), 21 (statement PDF) and 22 (plan statement). */
@RunWith(AppHostRunner.class)
public class FinancasExtratoTest {

    private Activity main;

    @Test
    public void statementFromTheMenuShowsTheNewestMonthWithItsSections() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        Activity extrato = abre("Extrato de Repasse");

        AppDriver.waitUntil(() -> texto(extrato, R.id.txt_valor_total).length() > 0);
        assertEquals("04/2025", texto(extrato, R.id.txt_competencia));
        assertEquals("R$ 18.432,55", texto(extrato, R.id.txt_valor_total));
        assertEquals(4, ((ListView) extrato.findViewById(R.id.list_extrato)).getAdapter().getCount());
    }

    @Test
    public void dashboardSectionOpensTheChartAndTappingAMonthOpensThatMonthsStatement() throws Exception {
        logIn("Unimed Vale Verde", "123456", "Unimed@2025");
        AppDriver.tap(pagina(0).findViewById(R.id.ll_menus_horizontais), "Consultas");
        Activity grafico = AppDriver.next(main);
        assertTrue(grafico instanceof ExtratoGraficoActivity);

        AppDriver.waitUntil(() -> grafico.findViewById(R.id.rl_botoes).getVisibility() == View.VISIBLE);
        assertEquals("2025", texto(grafico, R.id.txt_ano));
        toca(grafico, 1);

        Activity extrato = AppDriver.next(grafico);
        AppDriver.waitUntil(() -> texto(extrato, R.id.txt_valor_total).length() > 0);
        assertEquals("03/2025", texto(extrato, R.id.txt_competencia));
        assertEquals("R$ 16.210,40", texto(extrato, R.id.txt_valor_total));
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

    /** Selects the point of the chart at the index, as a finger does, then taps its marker. */
    private static void toca(Activity grafico, int indice) {
        CustomLineChart chart = find(grafico.getWindow().getDecorView(), CustomLineChart.class);
        chart.highlightValue(indice, 0, false);
        chart.draw(new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        chart.getMarker().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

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

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
