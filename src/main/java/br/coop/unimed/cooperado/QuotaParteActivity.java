/*
 * Loads the screen in two chained requests. The summary request fills the header adapter and the
 * period list; createPeriodoPicker then builds or refreshes the picker and selects the first
 * period, whose periodoId goes to loadExtratoAporte. That reply is kept in mListExtrato and
 * mListAporte and pushed to both pager pages through atualizaFragment, which a fragment lifecycle
 * callback also runs, so a page whose view is created later still receives the stored lists. A
 * Result of 99 from either request shows a warning tagged 99, and closing it logs the user out.
 */
package br.coop.unimed.cooperado;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.coop.unimed.cooperado.adapter.QuotaParteCabecalhoAdapter;
import br.coop.unimed.cooperado.entity.QuotaParteEntity;
import br.coop.unimed.cooperado.entity.QuotaParteExtratoAporteEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.fragment.QuotaParteAporteFragment;
import br.coop.unimed.cooperado.fragment.QuotaParteExtratoFragment;
import br.coop.unimed.cooperado.helper.CustomPickerView;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.TitleCustom;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import com.hold1.pagertabsindicator.PagerTabsIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Quota-parte (capital shares, service 1025): the summary header, a period picker and, for the
 * chosen period, two tabs with the statement entries and the contributions (aportes).
 */
public class QuotaParteActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    private static final int SERVICO_ID = 1025;
    /**
     * Page indexes shared by getItem, getPageTitle and the getRegisteredFragment lookups; they
     * must stay in step.
     */
    private static final int VIEW_PAGER_EXTRATO = 0;
    private static final int VIEW_PAGER_APORTE = 1;

    private QuotaParteCabecalhoAdapter mCabecalhoAdapter;
    private QuotaPartePagerAdapter mPagerAdapter;
    private TextView mTvPeriodo;
    private CustomPickerView mPeriodoPicker;
    /**
     * Null until the summary arrives; the picker indexes map one to one onto this list.
     */
    private List<QuotaParteEntity.Data.Periodos> mListPeriodos;
    /**
     * Both lists stay null until the first statement reply, and atualizaFragment skips a null
     * list.
     */
    private List<QuotaParteExtratoAporteEntity.Data.Extrato> mListExtrato;
    private List<QuotaParteExtratoAporteEntity.Data.Aporte> mListAporte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title configured for the service, else the built-in string.
        String titulo = Globals.getDescricaoServico((Globals) getApplicationContext(), SERVICO_ID);
        if (TextUtils.isEmpty(titulo))
            titulo = getString(R.string.fin4a_quota_parte);

        setContentView(R.layout.activity_quota_parte, titulo);
        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(titulo);

        // The login check runs after the layout is set, and on failure it returns before any view
        // is wired or request sent.
        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK discards the whole back stack, so back from login
            // cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        RecyclerView rvCabecalho = (RecyclerView) findViewById(R.id.rv_cabecalho);
        // Starts empty; the header rows arrive with the summary reply.
        mCabecalhoAdapter = new QuotaParteCabecalhoAdapter(this, new ArrayList<QuotaParteEntity.Data.Cabecalho>());
        rvCabecalho.setLayoutManager(new LinearLayoutManager(this));
        rvCabecalho.setAdapter(mCabecalhoAdapter);

        mTvPeriodo = (TextView) findViewById(R.id.txt_periodo);
        RelativeLayout rlPeriodo = (RelativeLayout) findViewById(R.id.rl_periodo);
        rlPeriodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker exists only once periods have loaded, so an earlier tap does nothing.
                if (mPeriodoPicker != null)
                    mPeriodoPicker.show();
            }
        });

        // The fragments get their lists only once their views exist, so lists loaded earlier are
        // handed over when each view is created.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // Registered with recursive set to false, so only fragments of this manager, such as
            // the pager pages, report here, not their child fragments.
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                atualizaFragment(f);
            }
        }, false);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        mPagerAdapter = new QuotaPartePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
        // With two pages a limit of one keeps both pages alive once created, so the hidden tab can
        // still be updated.
        viewPager.setOffscreenPageLimit(1);
        PagerTabsIndicator tabs = (PagerTabsIndicator) findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);

        loadResumoPeriodos();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), titulo, false, this);
    }

    private void loadResumoPeriodos() {
        showProgressWheel();
        mGlobals.mSyncService.getQuotaParteResumoPeriodos(Globals.hashLogin, new Callback<QuotaParteEntity>() {
            @Override
            public void success(QuotaParteEntity entity, Response response) {
                hideProgressWheel();
                // A null body only hides the progress wheel; nothing on screen changes.
                if (entity == null)
                    return;

                if (entity.Result == 1) {
                    // Without Data neither the header nor the picker is touched and no period is
                    // loaded.
                    if (entity.Data != null) {
                        mCabecalhoAdapter.setData(entity.Data.cabecalho);
                        // Replacing the list and rebuilding the picker also reloads the statement
                        // for the first period.
                        mListPeriodos = entity.Data.periodos;
                        createPeriodoPicker();
                    }
                } else if (entity.Result == 99) {
                    // Tag 99 makes onShowWarningMessage log out when the warning is closed.
                    new ShowWarningMessage(QuotaParteActivity.this, entity.Message, 99, QuotaParteActivity.this);
                } else {
                    new ShowWarningMessage(QuotaParteActivity.this, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(QuotaParteActivity.this, error);
            }
        });
    }

    /**
     * Selects the first period and loads it.
     */
    private void createPeriodoPicker() {
        // With no periods no picker is created, so taps on the period row do nothing and no
        // statement is requested.
        if (mListPeriodos == null || mListPeriodos.size() == 0)
            return;

        // Labels are built in list order so a picker index is also an index into mListPeriodos.
        String[] periodos = new String[mListPeriodos.size()];
        for (int i = 0; i < mListPeriodos.size(); i++)
            periodos[i] = mListPeriodos.get(i).nomePeriodo;

        // The picker and its listener are created once; later summary replies only swap its
        // labels.
        if (mPeriodoPicker == null) {
            mPeriodoPicker = new CustomPickerView(this, periodos, getString(R.string.selecio_periodo));
            mPeriodoPicker.build(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onClickPeriodoSelecionado();
                }
            }, null);
        } else {
            mPeriodoPicker.setData(periodos);
        }

        // The first period is selected and loaded at once, without waiting for a tap.
        mPeriodoPicker.setSelectedIndex(0);
        onClickPeriodoSelecionado();
    }

    private void onClickPeriodoSelecionado() {
        if (mListPeriodos == null || mPeriodoPicker == null)
            return;

        int pos = mPeriodoPicker.getSelectedIndex();
        // Indexes outside the list are ignored. Example: with three periods, index 3 or -1 changes
        // nothing and sends no request.
        if (pos >= 0 && pos < mListPeriodos.size()) {
            QuotaParteEntity.Data.Periodos periodo = mListPeriodos.get(pos);
            mTvPeriodo.setText(periodo.nomePeriodo);
            // The server gets the periodoId, while the row shows the nomePeriodo.
            loadExtratoAporte(periodo.periodoId);
        }
    }

    private void loadExtratoAporte(String periodoId) {
        showProgressWheel();
        mGlobals.mSyncService.getQuotaParteExtratoAporte(Globals.hashLogin, periodoId, new Callback<QuotaParteExtratoAporteEntity>() {
            @Override
            public void success(QuotaParteExtratoAporteEntity entity, Response response) {
                hideProgressWheel();
                if (entity == null)
                    return;

                if (entity.Result == 1) {
                    // Missing lists become empty lists, so the pages are cleared instead of
                    // keeping the previous period's entries.
                    mListExtrato = entity.Data != null && entity.Data.extrato != null ? entity.Data.extrato
                            : new ArrayList<QuotaParteExtratoAporteEntity.Data.Extrato>();
                    mListAporte = entity.Data != null && entity.Data.aporte != null ? entity.Data.aporte
                            : new ArrayList<QuotaParteExtratoAporteEntity.Data.Aporte>();
                    // Only pages whose views already exist are updated here; the others get the
                    // lists when their views are created.
                    atualizaFragment(mPagerAdapter.getRegisteredFragment(VIEW_PAGER_EXTRATO));
                    atualizaFragment(mPagerAdapter.getRegisteredFragment(VIEW_PAGER_APORTE));
                } else if (entity.Result == 99) {
                    new ShowWarningMessage(QuotaParteActivity.this, entity.Message, 99, QuotaParteActivity.this);
                } else {
                    new ShowWarningMessage(QuotaParteActivity.this, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(QuotaParteActivity.this, error);
            }
        });
    }

    /**
     * Hands the loaded lists to a page whose view exists.
     */
    private void atualizaFragment(Fragment fragment) {
        // A page without a view is skipped; onFragmentViewCreated will hand it the lists later.
        if (fragment == null || fragment.getView() == null)
            return;

        if (fragment instanceof QuotaParteExtratoFragment && mListExtrato != null)
            ((QuotaParteExtratoFragment) fragment).setListExtrato(mListExtrato);
        else if (fragment instanceof QuotaParteAporteFragment && mListAporte != null)
            ((QuotaParteAporteFragment) fragment).setListAporte(mListAporte);
    }

    public class QuotaPartePagerAdapter extends ViewPagerAdapter {

        public QuotaPartePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 is the contributions page; any other position gets the statement page.
            if (position == VIEW_PAGER_APORTE)
                return QuotaParteAporteFragment.newInstance();
            return QuotaParteExtratoFragment.newInstance();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == VIEW_PAGER_APORTE ? R.string.fin4a_aportes : R.string.fin4a_extrato);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two page constants.
            return 2;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int id, Object data) {
        // Only the session-expired tag triggers logout; other warnings just close.
        if (id == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
        }
    }

    @Override
    public void onShowWarningCopy(int id, Object data) {

    }

    @Override
    public void onShowWarningShare(int id, Object data) {

    }
}
