/*
 * Shows the user's favourites in a two-page swipeable pager: favourite doctors on page 0 and
 * favourite clinics, hospitals and labs on page 1. An invalid login sends the user through the
 * logout flow before any view is wired. The tab indicator is bound to the pager, and
 * changeTabsFont runs once at start and again on every page selection, so the current tab's title
 * is bold and the others are regular.
 */
package br.coop.unimed.cooperado;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.coop.unimed.cooperado.fragment.MedicoFavoritosFragment;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.fragment.RedeCredenciadaFavoritosFragment;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import com.hold1.pagertabsindicator.PagerTabsIndicator;

public class GuiaFavoritosActivity extends ProgressAppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Page positions shared by getItem and getPageTitle; getCount's 2 must match them.
     */
    private static final int VIEW_PAGER_MEDICO_FAVORITO = 0;
    private static final int VIEW_PAGER_REDE_CREDENCIADA_FAVORITA = 1;
    private ViewPager mViewPager;
    private PagerTabsIndicator mTabs;
    private GuiaMedicoPagerAdapter mPagerAdapter;

    /**
     * Public flag that this class never reads or writes itself.
     */
    public boolean mNovoRegistro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_medico, 1006);

        // An invalid login runs the logout flow, and onCreate returns without building the pager.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
            return;
        }

        mViewPager  = findViewById(R.id.view_pager);
        mTabs       = findViewById(R.id.tabs);

        mPagerAdapter = new GuiaMedicoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // With only two pages, a limit of 2 keeps the page that isn't shown alive while the other
        // is displayed.
        mViewPager.setOffscreenPageLimit(2);
        mTabs.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        // Needed here because onPageSelected does not run for the initial page, so without it the
        // first tab would not start in bold.
        changeTabsFont();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the action bar shows no options items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeTabsFont();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The indicator's first child holds one ViewGroup per tab. Every TextView in tab j gets the
     * bold font when j is the current page and the regular font otherwise, with all-caps turned
     * off.
     */
    private void changeTabsFont() {
        ViewGroup vg =  (ViewGroup) mTabs.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    if(j == mViewPager.getCurrentItem())
                        ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Bold.otf"));
                    else
                        ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Regular.otf"));
                    ((TextView) tabViewChild).setAllCaps(false);
                }
            }
        }
        // A focused direct child of the tab strip that is itself a TextView is reset to the
        // regular font.
        View focusChild = vg.getFocusedChild();
        if (focusChild instanceof TextView) {
            ((TextView) focusChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Regular.otf"));
            ((TextView) focusChild).setAllCaps(false);
        }
    }

    public class GuiaMedicoPagerAdapter extends ViewPagerAdapter {

        public GuiaMedicoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null, which does not happen while getCount
            // returns 2.
            switch (position) {
                case VIEW_PAGER_MEDICO_FAVORITO:
                    return MedicoFavoritosFragment.newInstance();
                case VIEW_PAGER_REDE_CREDENCIADA_FAVORITA:
                    return RedeCredenciadaFavoritosFragment.newInstance();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case VIEW_PAGER_MEDICO_FAVORITO:
                    return getString(R.string.medico);
                case VIEW_PAGER_REDE_CREDENCIADA_FAVORITA:
                    return getString(R.string.clinicas_hospitais_laboratorios);
            }
            return "";
        }
    }
}
