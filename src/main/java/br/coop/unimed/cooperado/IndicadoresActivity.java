/*
 * Shows a two-page swipeable screen of exam indicators under a tab strip bound to the pager:
 * IndiceExamesFragment builds the first page and TopExamesFragment the second. onCreate sends
 * users who fail the login check to LoginActivity. Otherwise it wires the inner adapter, the tab
 * strip and the activity itself as page-change listener, then picks the start page from the
 * optional Navegacao extra. Each page change calls changeTabsFont, which puts the selected tab's
 * label in the bold font and the other labels in the regular one.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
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

import br.coop.unimed.cooperado.entity.NotificacoesEntity;
import br.coop.unimed.cooperado.fragment.IndiceExamesFragment;
import br.coop.unimed.cooperado.fragment.TopExamesFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.DemoBase;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import com.hold1.pagertabsindicator.PagerTabsIndicator;

public class IndicadoresActivity extends DemoBase implements ViewPager.OnPageChangeListener {

    /**
     * Page positions shared by the adapter, the start-page choice and changeTabsFont, which
     * compares each tab index with the pager's current item.
     */
    private static final int VIEW_PAGER_INDICE_EXAMES = 0;
    private static final int VIEW_PAGER_TOP_EXAMES = 1;

    private PagerTabsIndicator mTabs;

    private ViewPager mViewPager;
    private FragmentPagerAdapter mPagerAdapter;
    /**
     * Filled from the "indice" intent extra, 0 when the extra is absent.
     */
    public int mIndice;
    private NotificacoesEntity.Data.Navegacao mNavegacao;

    /**
     * Reassigned each time the adapter builds the first page, so it refers to the most recently
     * created instance.
     */
    private IndiceExamesFragment mIndiceExamesFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicadores, 1021);

        if (getIntent() != null) {
            mIndice = getIntent().getIntExtra("indice", 0);
            this.mNavegacao = (NotificacoesEntity.Data.Navegacao) getIntent().getSerializableExtra("Navegacao");
        }

        // On a failed login check, NEW_TASK with CLEAR_TASK drops this activity's stack so back
        // cannot return here, and the early return skips all view setup.
        if (!mGlobals.validaLogin()) {
            Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            return;
        }

        this.mViewPager = (ViewPager) findViewById(R.id.view_pager);
        this.mTabs = (PagerTabsIndicator) findViewById(R.id.tabs);
        this.mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
        this.mViewPager.setAdapter(this.mPagerAdapter);
        // A limit of 2 keeps both pages alive off screen, so switching tabs does not rebuild them.
        this.mViewPager.setOffscreenPageLimit(2);
        this.mViewPager.addOnPageChangeListener(this);
        this.mTabs.setViewPager(mViewPager);

        if (mNavegacao != null) {
            // navId 2 opens the second page; moving from page 0 to page 1 makes the pager notify
            // this activity as listener, which restyles the tabs.
            if (mNavegacao.navId == 2) {
                mViewPager.setCurrentItem(VIEW_PAGER_TOP_EXAMES);
            } else {
                mViewPager.setCurrentItem(VIEW_PAGER_INDICE_EXAMES);
                // Page 0 is already current, so the pager reports no change; calling
                // onPageSelected directly still applies the tab fonts.
                onPageSelected(VIEW_PAGER_INDICE_EXAMES);
            }

        } else {
            mViewPager.setCurrentItem(VIEW_PAGER_INDICE_EXAMES);
            onPageSelected(VIEW_PAGER_INDICE_EXAMES);
        }

        // Runs once more after the start page is settled, so the labels match it whichever branch
        // ran.
        changeTabsFont();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page),
                getResources().getString(R.string.indicadores_exames), false, IndicadoresActivity.this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu has no entries.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item id is handled here; every selection goes to the base class.
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {

        changeTabsFont();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    public class FragmentPagerAdapter extends ViewPagerAdapter {
        public FragmentPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Positions other than 0 and 1 get an empty title.
            switch (position) {
                case VIEW_PAGER_INDICE_EXAMES:
                    return getString(R.string.indice_exames);

                case VIEW_PAGER_TOP_EXAMES:
                    return getString(R.string.top_10_exames);
            }

            return "";
        }

        @Override
        public Fragment getItem(final int position) {
            // Creates a fresh fragment on every call; positions other than 0 and 1 yield null.
            switch (position) {
                case VIEW_PAGER_INDICE_EXAMES:
                    mIndiceExamesFragment = IndiceExamesFragment.newInstance();
                    return mIndiceExamesFragment;

                case VIEW_PAGER_TOP_EXAMES:
                    return TopExamesFragment.newInstance();
            }

            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Assumes the strip's first child is a ViewGroup holding one ViewGroup per tab, in page order.
     * A TextView inside tab j gets the bold asset font when j equals the pager's current item and
     * the regular font otherwise, and all-caps is switched off. For example, with page 1 current,
     * tab 0 is regular and tab 1 bold. The fonts are loaded from assets again on every call.
     */
    private void changeTabsFont() {

        ViewGroup vg = (ViewGroup) mTabs.getChildAt(0);

        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);

            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {

                    if (j == mViewPager.getCurrentItem()) {
                        ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Bold.otf"));
                    } else {
                        ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Regular.otf"));
                    }

                    ((TextView) tabViewChild).setAllCaps(false);
                }
            }
        }

        // If the strip's focused direct child is itself a TextView, it is set to the regular font
        // whatever the selection.
        View focusedTab = vg.getFocusedChild();
        if (focusedTab instanceof TextView) {
            ((TextView) focusedTab).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UnimedSans-Regular.otf"));
            ((TextView) focusedTab).setAllCaps(false);
        }

    }

}
