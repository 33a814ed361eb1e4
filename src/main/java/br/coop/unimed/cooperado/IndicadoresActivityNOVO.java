/*
 * Shows two pages of exam indicators under a tab strip. The first page, IndicadoresExamesFragment,
 * is filled with data for a competencia period, and the second, MediasMensaisFragment, with data
 * for a year. Both fragments are created in onCreate with one shared FiltroOk callback. When
 * OnFiltroOk runs, loadIndicadorExamesFiltros fetches the filter lists, keeps the first
 * competencia and especialidade as defaults, hands the filters to both fragments and requests
 * indicator data for the visible page. loadIndicadorExames does nothing until filters exist, and
 * each page switch clears that page's charts and requests its data again.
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

import br.coop.unimed.cooperado.entity.IndicadorFiltroEntity;
import br.coop.unimed.cooperado.entity.IndicadoresExamesEntity;
import br.coop.unimed.cooperado.entity.NotificacoesEntity;
import br.coop.unimed.cooperado.fragment.IndicadoresExamesFragment;
import br.coop.unimed.cooperado.fragment.MediasMensaisFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.DemoBase;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import com.hold1.pagertabsindicator.PagerTabsIndicator;

import java.io.Serializable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IndicadoresActivityNOVO extends DemoBase implements ViewPager.OnPageChangeListener {

    private static final int VIEW_PAGER_INDICE_EXAMES = 0;
    private static final int VIEW_PAGER_TOP_EXAMES = 1;

    private PagerTabsIndicator mTabs;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mPagerAdapter;
    public int mIndice;
    private NotificacoesEntity.Data.Navegacao mNavegacao;

    /**
     * Set in onCreate and later replaced by instantiateItem; the network callbacks below reach the
     * fragments only through these fields.
     */
    private IndicadoresExamesFragment mIndicadoresExamesFragment;
    private MediasMensaisFragment mMediasMensaisFragment;

    /**
     * Null until the filter request succeeds; loadIndicadorExames returns early while it is null.
     */
    public IndicadorFiltroEntity indicadorFiltroEntity;

    public FiltroOk filtroOk;
    /**
     * competencia and especialidade take the first filter entries; ano is read for the second page
     * but never assigned in this class.
     */
    public String competencia;
    public String ano;
    public String especialidade;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicadores, 1026);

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


        // The only caller of loadIndicadorExamesFiltros in this class; it goes to both fragments,
        // so the filter request starts when either one invokes OnFiltroOk.
        this.filtroOk = new FiltroOk() {

            @Override
            public void OnFiltroOk() {
                loadIndicadorExamesFiltros();
            }
        };

        // Built before the adapter, because getItem returns these same instances instead of
        // creating new ones.
        this.mIndicadoresExamesFragment = IndicadoresExamesFragment.newInstance(filtroOk);
        this.mMediasMensaisFragment = MediasMensaisFragment.newInstance(filtroOk);


        this.mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
        this.mViewPager.setAdapter(this.mPagerAdapter);
        // A limit of 2 keeps both pages alive off screen, so switching tabs does not rebuild them.
        this.mViewPager.setOffscreenPageLimit(2);
        this.mViewPager.addOnPageChangeListener(this);
        this.mTabs.setViewPager(mViewPager);
        this.mTabs.setViewPager(mViewPager);

        // Gives the first tab's label the default bold typeface right after the strip is bound;
        // changeTabsFont below then swaps in the asset fonts.
        ViewGroup vg = (ViewGroup) mTabs.getChildAt(0);
        ViewGroup vgTab = (ViewGroup) vg.getChildAt(0);
        int tabChildsCount = vgTab.getChildCount();
        for (int i = 0; i < tabChildsCount; i++) {
            View tabViewChild = vgTab.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(null, Typeface.BOLD);
            }
        }

        // This listener does the per-page work, not the activity's own empty onPageSelected. It
        // restyles the tabs, clears the selected page's charts and requests data type 1 for
        // position 0 or type 2 for any other position.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                changeTabsFont();

                if (position == 0) {
                    mIndicadoresExamesFragment.limpaGraficos();
                    loadIndicadorExames(1);
                } else {
                    mMediasMensaisFragment.limpaGraficos();
                    loadIndicadorExames(2);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Styles the labels before the start page is chosen, so they are set even when no page
        // change fires.
        changeTabsFont();

        if (mNavegacao != null) {
            if (mNavegacao.navId == 2) {
                // Moving from page 0 to page 1 triggers the anonymous listener, which clears the
                // second page's charts and requests type 2; that request returns at once if the
                // filters have not loaded yet.
                mViewPager.setCurrentItem(VIEW_PAGER_TOP_EXAMES);
            } else {
                mViewPager.setCurrentItem(VIEW_PAGER_INDICE_EXAMES);
                // This calls the activity's own empty onPageSelected, not the anonymous listener,
                // so nothing is cleared or loaded for page 0 here; its data comes after the
                // filters load.
                onPageSelected(VIEW_PAGER_INDICE_EXAMES);
            }

        } else {
            mViewPager.setCurrentItem(VIEW_PAGER_INDICE_EXAMES);
            onPageSelected(VIEW_PAGER_INDICE_EXAMES);
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page),
                getResources().getString(R.string.indicadores_exames), false, IndicadoresActivityNOVO.this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Only Result 1 with non-null Data changes anything: the entity is stored, defaults are
     * picked, the filters go to both fragments and data for the current page is loaded. Any other
     * reply, and a network failure, leave the state as it was.
     */
    protected void loadIndicadorExamesFiltros() {
        mGlobals.mSyncService.indicadorExamesFiltros(Globals.hashLogin, new Callback<IndicadorFiltroEntity>() {
            @Override
            public void success(IndicadorFiltroEntity indicadorFiltroEntity, Response response) {

                if (indicadorFiltroEntity != null && indicadorFiltroEntity.Result == 1) {

                    if ((indicadorFiltroEntity.Data != null)) {

                        IndicadoresActivityNOVO.this.indicadorFiltroEntity = indicadorFiltroEntity;
                        // The first competencia and especialidade become the defaults; an empty
                        // list would throw at get(0).
                        IndicadoresActivityNOVO.this.competencia = IndicadoresActivityNOVO.this.indicadorFiltroEntity.Data.competencias.get(0).id;
                        IndicadoresActivityNOVO.this.especialidade = IndicadoresActivityNOVO.this.indicadorFiltroEntity.Data.especialidades.get(0).id;

                        // The first fragment's filter holder is used without a null check, while
                        // the second's is checked before use.
                        IndicadoresActivityNOVO.this.mIndicadoresExamesFragment.getFiltroOk().iFiltroOk(IndicadoresActivityNOVO.this.indicadorFiltroEntity);
                        if (IndicadoresActivityNOVO.this.mMediasMensaisFragment.getFiltroOk() != null)
                            IndicadoresActivityNOVO.this.mMediasMensaisFragment.getFiltroOk().iFiltroOk(IndicadoresActivityNOVO.this.indicadorFiltroEntity);

                        // Loads the type of the page that is showing.
                        loadIndicadorExames(mViewPager.getCurrentItem() == VIEW_PAGER_TOP_EXAMES ? 2 : 1);
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

    /**
     * fragment picks the target. 1 fills the first page using competencia as the period. 2 fills
     * the second page using ano. 3 also sends ano but refreshes both pages. For example,
     * loadIndicadorExames(1) sends competencia and especialidade and passes the reply only to
     * IndicadoresExamesFragment.
     */
    public void loadIndicadorExames(final int fragment) {

        if (this.indicadorFiltroEntity == null) {
            return;
        }

        // Shown before the request and hidden in both success and failure, so every request that
        // gets past the null check ends with the wheel hidden.
        showProgressWheel();

        String period;

        if(fragment == 1){
            period = this.competencia;
        }else{
            period = this.ano;
        }

        mGlobals.mSyncService.indicadoresExames(Globals.hashLogin, period, this.especialidade, new Callback<IndicadoresExamesEntity>() {
            @Override
            public void success(IndicadoresExamesEntity indicadoresExamesEntity, Response response) {
                hideProgressWheel();

                // Only Result 1 with non-null Data reaches the fragments; any other reply only
                // stops the progress wheel.
                if (indicadoresExamesEntity != null && indicadoresExamesEntity.Result == 1) {

                    if ((indicadoresExamesEntity.Data != null)) {

                        if (fragment == 1 || fragment == 3) {
                            IndicadoresActivityNOVO.this.mIndicadoresExamesFragment.getFiltroOk().iRefreshOk(indicadoresExamesEntity);
                        }
                        if ((fragment == 2 || fragment == 3) && IndicadoresActivityNOVO.this.mMediasMensaisFragment.getFiltroOk() != null) {
                            IndicadoresActivityNOVO.this.mMediasMensaisFragment.getFiltroOk().iRefreshOk(indicadoresExamesEntity);
                        }
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
            }
        });

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * The activity is still registered as a page-change listener, so this runs on every page
     * change but does nothing.
     */
    @Override
    public void onPageSelected(int position) {

    }

    /**
     * getItem hands back the fragments built in onCreate rather than creating new ones.
     * instantiateItem keeps the fields pointing at the fragments the pager actually shows.
     */
    public class FragmentPagerAdapter extends ViewPagerAdapter {
        public FragmentPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Positions other than 0 and 1 get an empty title.
            switch (position) {
                case VIEW_PAGER_INDICE_EXAMES:
                    return getString(R.string.indicadores_de_exames);

                case VIEW_PAGER_TOP_EXAMES:
                    return getString(R.string.medias_mensais);
            }

            return "";
        }

        @Override
        public Fragment getItem(final int position) {
            switch (position) {
                case VIEW_PAGER_INDICE_EXAMES:
                    return mIndicadoresExamesFragment;

                case VIEW_PAGER_TOP_EXAMES:
                    return mMediasMensaisFragment;
            }

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof IndicadoresExamesFragment) {
                mIndicadoresExamesFragment = (IndicadoresExamesFragment) item;
            } else if (item instanceof MediasMensaisFragment) {
                mMediasMensaisFragment = (MediasMensaisFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Assumes the strip's first child is a ViewGroup holding one ViewGroup per tab, in page order.
     * A TextView inside tab j gets the bold asset font when j equals the pager's current item and
     * the regular font otherwise, and all-caps is switched off. For example, with page 0 current,
     * tab 0 is bold and tab 1 regular.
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

    /**
     * Extends Serializable, so an implementation can be put into a Bundle or Intent as a
     * serializable value.
     */
    public interface FiltroOk extends Serializable {
        public void OnFiltroOk();
    }

}
