package br.coop.unimed.cooperado;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import backend.TestBackend;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.fragment.MainFragment;
import br.coop.unimed.cooperado.fragment.MenuFragment;
import br.coop.unimed.cooperado.helper.Globals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 (dashboard), 14 (services menu and search) and 17 (log out), after a login from the app's start. */
@RunWith(AppHostRunner.class)
public class MainActivityTest {

    private Activity main;

    @Before
    public void logIn() throws Exception {
        AppDriver.newProcess();
        Activity login = AppDriver.launch();
        AppDriver.logIn(login, "Unimed Vale Verde", "123456", "Unimed@2025");
        AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = AppDriver.next(login);
    }

    @Test
    public void dashboardShowsTheCardsAndButtonsOfTheLogin() {
        int menus = 0;
        for (LoginEntity.MenuHorizontal menu : Globals.mLogin.Data.get(0).dashboard.menusHorizontais)
            if (menu.cards != null && !menu.cards.isEmpty())
                menus++;

        View page = page(0);
        assertTrue(((TextView) page.findViewById(R.id.txt_saudacao)).getText().toString().endsWith("Dra. Ana"));
        assertEquals(menus, ((LinearLayout) page.findViewById(R.id.ll_menus_horizontais)).getChildCount());
        assertTrue(((RecyclerView) page.findViewById(R.id.rv_botoes)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void menuSearchFiltersFromThreeLettersAndAnEntryOpensItsScreen() {
        View page = page(1);
        RecyclerView sections = page.findViewById(R.id.rv_menu);
        assertEquals(5, sections.getAdapter().getItemCount());

        EditText search = page.findViewById(R.id.edt_pesquisa);
        search.setText("Pol");
        AppDriver.waitUntil(() -> sections.getAdapter().getItemCount() == 1);
        search.setText("");
        AppDriver.waitUntil(() -> sections.getAdapter().getItemCount() == 5);
        search.setText("Produ");
        AppDriver.waitUntil(() -> sections.getAdapter().getItemCount() == 1);

        AppDriver.tap(sections, "Produção Médica");
        assertEquals(ProducaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutEndsTheSessionOnTheServerAndReturnsToLogin() {
        int sessions = TestBackend.server().activeSessions();

        page(0).findViewById(R.id.txt_sair).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Globals.hashLogin);
        AppDriver.waitUntil(() -> TestBackend.server().activeSessions() == sessions - 1);
        assertTrue(main.isFinishing());
    }

    /** The page of MainActivity's pager at the position, after a swipe to it. */
    private View page(int position) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        Class<?> type = position == 0 ? MainFragment.class : MenuFragment.class;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment.getView();
        throw new AssertionError("no page " + position);
    }
}
