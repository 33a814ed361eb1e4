/*
 * Shows an account's yearly production as line charts. It fetches the available years, fills a
 * year picker, loads the chosen year's monthly data, and turns it into one total series plus one
 * series per section. Each series is a page in a non-swipeable pager, with a row of tab buttons
 * kept in step with it. The order of calls is loadCompetenciasAno, createCompetenciaPicker,
 * onClickCompetenciaSelecionado, loadExtratoAno, createLineChart, the pager refresh, then
 * createListButton. mLineChart is shared by the pager adapter and the buttons. startCustomMarker,
 * given a month, either hands month and year back to the caller or opens ExtratoActivity, and a
 * returned result reruns the whole chain.
 */
package br.coop.unimed.cooperado;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.coop.unimed.cooperado.adapter.ButtonTabRecyclerViewAdapter;
import br.coop.unimed.cooperado.entity.ExtratoAnoEntity;
import br.coop.unimed.cooperado.entity.ExtratoCompetenciaEntity;
import br.coop.unimed.cooperado.entity.ExtratoCompetenciasAnoEntity;
import br.coop.unimed.cooperado.fragment.ExtratoGraficoFragment;
import br.coop.unimed.cooperado.fragment.ExtratoGraficoPagerFragment;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.CustomPickerView;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.NonSwipeableViewPager;
import br.coop.unimed.cooperado.layout.SpacesItemDecoration;
import br.coop.unimed.cooperado.layout.TitleCustom;
import br.coop.unimed.cooperado.layout.ViewPagerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExtratoGraficoActivity extends ProgressAppCompatActivity implements ButtonTabRecyclerViewAdapter.IButonTabCaller,
        ViewPager.OnPageChangeListener, IShowWarningMessageCaller {
    private ExtratoGraficoPagerAdapter mPagerAdapter;
    private NonSwipeableViewPager mViewPager;
    /**
     * When this is 1, createLineChart keeps only sections whose secaoId is below 2; any other
     * value keeps every section.
     */
    private int mSecaoId;

    /**
     * Text searched for, by substring, among series titles to preselect a tab; while it is null no
     * tab is preselected and the buttons stay hidden.
     */
    private String mTitulo;
    private ButtonTabRecyclerViewAdapter mBtnAdapter;

    private List<ExtratoAnoEntity.Data> mListExtratoAno;
    private TextView mTvCompetencia;
    private RelativeLayout mRvCompetencia;
    private SimpleDateFormat mFormatDate;
    private CustomPickerView mCompetenciaPicker;
    /**
     * Years returned by the server: nome is shown in the picker and compared with mAnoExtrato,
     * while valor is what gets sent to loadExtratoAno.
     */
    private List<ExtratoCompetenciaEntity.Data> mListCompetencia;
    /**
     * Chart series built by createLineChart: index 0 is the yearly total, then one entry per
     * section in order of first appearance.
     */
    private List<ExtratoGraficoFragment.LineChartEntity> mLineChart;

    private RecyclerView mRecyclerViewButton;
    private int mMesExtrato;
    private int mAnoExtrato;
    /**
     * Set from the TELA_EXTRATO extra; when true, startCustomMarker returns a result to the caller
     * instead of launching ExtratoActivity.
     */
    private boolean mTelaExtrato;
    public final static int INICIALIZA_TELA = 123;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extrato_grafico, getString(R.string.producao_medica));

        TitleCustom titleCustom = findViewById(R.id.titleCustom);
        titleCustom.setTitle(getString(R.string.producao_medica));
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("MM/yyyy");

        // The login check runs before any extras are read or views are wired; on failure the task
        // is cleared and init never runs.
        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            this.finish();
            return;
        }

        // ANO, MES and TELA_EXTRATO are read only when TITULO is present. Otherwise mAnoExtrato
        // stays 0, and the picker falls back to index 0 unless some year's nome parses to 0.
        if (getIntent().hasExtra("TITULO")) {
            mAnoExtrato = getIntent().getIntExtra("ANO", 0);
            mMesExtrato = getIntent().getIntExtra("MES", 0);
            mTitulo = getIntent().getStringExtra("TITULO");
            mTelaExtrato = getIntent().getBooleanExtra("TELA_EXTRATO", false);
        }

        if (getIntent().hasExtra("SECAO_ID"))
            mSecaoId = getIntent().getIntExtra("SECAO_ID", 0);

        init();
        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page),
                getResources().getString(R.string.extrato_contas), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        mTvCompetencia = findViewById(R.id.txt_ano);
        mRvCompetencia = findViewById(R.id.rl_ano);
        mRvCompetencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCompetencia();
            }
        });
        // The year request starts before the pager and buttons exist; its Retrofit callback
        // arrives later on the main thread, once the rest of init has created them.
        loadCompetenciasAno();

        mViewPager = findViewById(R.id.view_pager);
        mPagerAdapter = new ExtratoGraficoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);

        mRecyclerViewButton = findViewById(R.id.rl_botoes);

        mBtnAdapter = new ButtonTabRecyclerViewAdapter(this, new ArrayList<ButtonTabRecyclerViewAdapter.TabButton>(), this);

        mRecyclerViewButton.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        mRecyclerViewButton.addItemDecoration(new SpacesItemDecoration(8));
        mRecyclerViewButton.setAdapter(mBtnAdapter);
        // The button row stays hidden until initTabButton finds a series whose title contains
        // mTitulo.
        mRecyclerViewButton.setVisibility(View.GONE);
    }

    private void initScreen() {
        loadCompetenciasAno();
    }

    /**
     * The scroll is posted so that it runs after the current UI pass, once a just-changed adapter
     * or selection has been applied.
     */
    private void recyclerViewScrollToPosition(final int i) {
        mRecyclerViewButton.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerViewButton.smoothScrollToPosition(i);
            }
        });
    }

    /**
     * Builds one button per series in mLineChart, selecting only the first; then initTabButton may
     * move the selection to the series matching mTitulo.
     */
    private void createListButton() {
        List<ButtonTabRecyclerViewAdapter.TabButton> tabButtons = new ArrayList<ButtonTabRecyclerViewAdapter.TabButton>();

        if (mLineChart != null) {
            int i = 0;
            for (ExtratoGraficoFragment.LineChartEntity lineChartEntity : mLineChart) {
                tabButtons.add(new ButtonTabRecyclerViewAdapter.TabButton(lineChartEntity.titulo, i == 0));
                i++;
            }
        }

        mBtnAdapter.setData(tabButtons);

        initTabButton();
    }

    /**
     * Rebuilds mLineChart from mListExtratoAno, which must already be sorted by month. For
     * example, month 01 has sections A and B and month 02 has B and C. The result is the total
     * with two points, then A with one point, B with two and C with one.
     */
    private void createLineChart() {
        mLineChart = new ArrayList<ExtratoGraficoFragment.LineChartEntity>();
        HashMap mapSecoes = new HashMap();
        List<String> mKeySecoes = new ArrayList<String>();
        ExtratoGraficoFragment.LineChartEntity totRI = new ExtratoGraficoFragment.LineChartEntity();
        totRI.valores = new ArrayList<ExtratoGraficoFragment.LineChartEntity.Valor>();

        for (ExtratoAnoEntity.Data data : mListExtratoAno) {
            // The total series gets secaoId 0 and is retitled on every month, so its title is the
            // last month's tituloExtrato.
            totRI.secaoId = 0;
            totRI.titulo = data.tituloExtrato;
            totRI.valores.add(new ExtratoGraficoFragment.LineChartEntity.Valor(Integer.valueOf(data.competenciaMes), getNomeMes(data.competenciaMes), data.valorTotal, Globals.desformataValor(data.valorTotal)));

            for (ExtratoAnoEntity.Data.Secoes secoes : data.secoes) {
                if (this.mSecaoId == 1) {
                    if (secoes.secaoId < 2) {
                        // Sections are grouped by nomeSecao: a new name creates a series and is
                        // recorded in mKeySecoes, while a known name appends this month's point to
                        // its series.
                        if (mapSecoes.get(secoes.nomeSecao) == null) {
                            ExtratoGraficoFragment.LineChartEntity secao = new ExtratoGraficoFragment.LineChartEntity();
                            secao.secaoId = secoes.secaoId;
                            secao.titulo = secoes.nomeSecao;
                            secao.valores = new ArrayList<ExtratoGraficoFragment.LineChartEntity.Valor>();
                            secao.valores.add(new ExtratoGraficoFragment.LineChartEntity.Valor(Integer.valueOf(data.competenciaMes), getNomeMes(data.competenciaMes), secoes.totalSecao, Globals.desformataValor(secoes.totalSecao)));
                            mapSecoes.put(secoes.nomeSecao, secao);
                            mKeySecoes.add(secoes.nomeSecao);
                        } else {
                            ExtratoGraficoFragment.LineChartEntity secao = (ExtratoGraficoFragment.LineChartEntity) mapSecoes.get(secoes.nomeSecao);
                            secao.secaoId = secoes.secaoId;
                            secao.titulo = secoes.nomeSecao;
                            secao.valores.add(new ExtratoGraficoFragment.LineChartEntity.Valor(Integer.valueOf(data.competenciaMes), getNomeMes(data.competenciaMes), secoes.totalSecao, Globals.desformataValor(secoes.totalSecao)));
                            mapSecoes.put(secoes.nomeSecao, secao);
                        }
                    }
                } else {
                    if (mapSecoes.get(secoes.nomeSecao) == null) {
                        ExtratoGraficoFragment.LineChartEntity secao = new ExtratoGraficoFragment.LineChartEntity();
                        secao.secaoId = secoes.secaoId;
                        secao.titulo = secoes.nomeSecao;
                        secao.valores = new ArrayList<ExtratoGraficoFragment.LineChartEntity.Valor>();
                        secao.valores.add(new ExtratoGraficoFragment.LineChartEntity.Valor(Integer.valueOf(data.competenciaMes), getNomeMes(data.competenciaMes), secoes.totalSecao, Globals.desformataValor(secoes.totalSecao)));
                        mapSecoes.put(secoes.nomeSecao, secao);
                        mKeySecoes.add(secoes.nomeSecao);
                    } else {
                        ExtratoGraficoFragment.LineChartEntity secao = (ExtratoGraficoFragment.LineChartEntity) mapSecoes.get(secoes.nomeSecao);
                        secao.secaoId = secoes.secaoId;
                        secao.titulo = secoes.nomeSecao;
                        secao.valores.add(new ExtratoGraficoFragment.LineChartEntity.Valor(Integer.valueOf(data.competenciaMes), getNomeMes(data.competenciaMes), secoes.totalSecao, Globals.desformataValor(secoes.totalSecao)));
                        mapSecoes.put(secoes.nomeSecao, secao);
                    }
                }
            }
        }

        // The total is added first so that pager page 0 and button 0 always show it.
        mLineChart.add(totRI);

        // Sections are added in the order they first appeared
        if (mapSecoes.size() > 0) {
            // Each recorded name is matched against the map values by title, which was set equal
            // to the map key, so each section series is added once.
            for (String secao : mKeySecoes) {
                for (Object sec : mapSecoes.values()) {
                    if (((ExtratoGraficoFragment.LineChartEntity) sec).titulo.equals(secao)) {
                        mLineChart.add(((ExtratoGraficoFragment.LineChartEntity) sec));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClickButonTab(int position) {
        // Out-of-range button positions are ignored, so a stale button list cannot move the pager
        // past its pages.
        if (position >= 0 && position < mPagerAdapter.getCount())
            mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the button highlight and the button scroll in step with the pager, whether the
        // page changed through a button or through code.
        mBtnAdapter.setButtonSelecionado(position);
        recyclerViewScrollToPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void onClickCompetencia() {
        if (mCompetenciaPicker != null)
            mCompetenciaPicker.show();
    }

    /**
     * Rebuilds the picker from mListCompetencia and preselects the entry whose nome equals
     * mAnoExtrato, defaulting to index 0. The picker is created once and given new data on later
     * calls. An empty list leaves the picker untouched and triggers no load.
     */
    private void createCompetenciaPicker() {
        String[] competencias = new String[mListCompetencia.size()];
        int posAtual = 0;

        for (int i = 0; i < mListCompetencia.size(); i++) {
            competencias[i] = mListCompetencia.get(i).nome;

            // Integer.valueOf(nome) requires every nome to be numeric text.
            if (Integer.valueOf(mListCompetencia.get(i).nome) == mAnoExtrato)
                posAtual = i;
        }

        if (competencias.length > 0) {
            if (mCompetenciaPicker == null) {
                mCompetenciaPicker = new CustomPickerView(this, competencias, getString(R.string.selecione_ano));
                mCompetenciaPicker.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClickCompetenciaSelecionado();
                    }
                }, null);
            } else {
                mCompetenciaPicker.setData(competencias);
            }

            mCompetenciaPicker.setSelectedIndex(posAtual);
            // Calling the selection handler directly loads the preselected year straight away,
            // without waiting for a user tap.
            onClickCompetenciaSelecionado();
        }
    }

    /**
     * Reads the picker's index, shows its name, and requests that year using the matching entry's
     * valor. Indexes outside mListCompetencia are ignored.
     */
    private void onClickCompetenciaSelecionado() {
        if (mListCompetencia != null && mCompetenciaPicker != null) {
            int pos = mCompetenciaPicker.getSelectedIndex();
            if (pos >= 0 && pos < mListCompetencia.size()) {
                mTvCompetencia.setText(mCompetenciaPicker.getSelectedName());

                ExtratoCompetenciaEntity.Data data = mListCompetencia.get(pos);
                if (data != null) {
                    // mAnoExtrato is updated here so that startCustomMarker builds MES_ANO with
                    // the year now on screen.
                    mAnoExtrato = Integer.parseInt(data.valor);
                    loadExtratoAno(data.valor);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * The month i is padded to two digits and the year to four, so i = 3 gives "03/" followed by
     * the year. INICIALIZA_TELA is used as the result code when returning, and as the request code
     * when starting ExtratoActivity.
     */
    public void startCustomMarker(int i) {
        if (mTelaExtrato) {
            Intent intent = new Intent();
            intent.putExtra("TELA_EXTRATO_GRAF", false);
            intent.putExtra("MES_ANO", String.format("%02d/%04d", i, mAnoExtrato));
            setResult(INICIALIZA_TELA, intent);
            onBackPressed();
        } else {
            Intent intent = new Intent(this, ExtratoActivity.class);
            intent.putExtra("TELA_EXTRATO_GRAF", true);
            intent.putExtra("MES_ANO", String.format("%02d/%04d", i, mAnoExtrato));
            startActivityForResult(intent, INICIALIZA_TELA);
        }
    }

    /**
     * Turns a month number such as "03" into its full name in the default locale, with the first
     * letter upper-case and the rest lower-case. Text that cannot be parsed is returned unchanged.
     */
    private String getNomeMes(String competenciaMes) {
        try {
            Date competenciaFormat = new SimpleDateFormat("MM").parse(competenciaMes);
            Calendar competenciaCalendar = Calendar.getInstance();
            competenciaCalendar.setTime(competenciaFormat);
            competenciaMes = competenciaCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

            // For example, a lower-case "janeiro" becomes "Janeiro"; names already capitalised are
            // only normalised.
            competenciaMes = competenciaMes.substring(0, 1).toUpperCase() + competenciaMes.substring(1).toLowerCase();
        } catch (ParseException e) {
        }

        return competenciaMes;
    }

    /**
     * Pages are read straight from mLineChart, so the list must be rebuilt before
     * notifyDataSetChanged is called.
     */
    public class ExtratoGraficoPagerAdapter extends ViewPagerAdapter {
        public ExtratoGraficoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each requested page, receiving that series and
            // mMesExtrato.
            return ExtratoGraficoPagerFragment.newInstance(mLineChart.get(position), mMesExtrato);
        }

        @Override
        public int getCount() {
            return mLineChart != null ? mLineChart.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes it possible to reload the PagerAdapter
            return POSITION_NONE;
        }
    }

    /**
     * Pairs a month label with a float total.
     */
    private static class Producao {
        public String competencia;
        public float total;

        public Producao(String competencia, float total) {
            this.competencia = competencia;
            this.total = total;
        }
    }

    /**
     * Fetches one year's monthly data and rebuilds the charts and buttons. A progress wheel is
     * shown until either callback hides it.
     */
    private void loadExtratoAno(String ano) {
        showProgressWheel();
        mGlobals.mSyncService.extratoPorAno(Globals.hashLogin, ano, new Callback<ExtratoAnoEntity>() {
            @Override
            public void success(ExtratoAnoEntity extratoAnoEntity, Response response) {
                hideProgressWheel();

                // Result 1 is success. Result 99 shows a warning with id 99, which
                // onShowWarningMessage handles. Any other code shows only the server message.
                if (extratoAnoEntity.Result == 1) {
                    mListExtratoAno = extratoAnoEntity.Data;

                    // Months are compared as strings, so they sort in calendar order only when
                    // they share a width, e.g. "02" before "10".
                    Collections.sort(mListExtratoAno, new Comparator<ExtratoAnoEntity.Data>() {
                        @Override
                        public int compare(ExtratoAnoEntity.Data data, ExtratoAnoEntity.Data t1) {
                            return data.competenciaMes.compareTo(t1.competenciaMes);
                        }
                    });

                    // createLineChart runs before the adapter refresh so that getCount and getItem
                    // see the new series. createListButton runs after it, so initTabButton's
                    // setCurrentItem targets pages that already exist.
                    createLineChart();
                    mPagerAdapter.notifyDataSetChanged();
                    createListButton();
                    mViewPager.invalidate();
                    mViewPager.setVisibility(View.VISIBLE);
                } else if (extratoAnoEntity.Result == 99) {
                    new ShowWarningMessage(ExtratoGraficoActivity.this, extratoAnoEntity.Message, 99, ExtratoGraficoActivity.this);
                } else {
                    new ShowWarningMessage(ExtratoGraficoActivity.this, extratoAnoEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(ExtratoGraficoActivity.this, error);
            }
        });
    }

    /**
     * Finds the first series whose title contains mTitulo, then selects its button, reveals the
     * button row, moves the pager there and scrolls to it. With no match, or with mTitulo null,
     * nothing changes.
     */
    private void initTabButton() {
        int pos = 0;

        for (ExtratoGraficoFragment.LineChartEntity result : mLineChart) {
            if (mTitulo != null && result.titulo.contains(mTitulo)) {
                mBtnAdapter.setButtonSelecionado(pos);
                mRecyclerViewButton.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(pos);
                recyclerViewScrollToPosition(pos);
                break;
            } else {
                pos++;
            }
        }
    }

    /**
     * Id 99 comes from the warnings shown for Result 99 responses; acknowledging one calls
     * NavigationDrawerFragment.onClickSair.
     */
    @Override
    public void onShowWarningMessage(int id, Object code) {
        if (id == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
        }
    }

    @Override
    public void onShowWarningShare(int id, Object code) {

    }

    @Override
    public void onShowWarningCopy(int id, Object code) {

    }

    /**
     * Unlike loadExtratoAno, this request shows no progress wheel. A success with Result 1
     * replaces mListCompetencia and rebuilds the picker, which in turn loads the selected year.
     */
    private void loadCompetenciasAno() {
        mGlobals.mSyncService.extratoCompetenciasPorAno(Globals.hashLogin, new Callback<ExtratoCompetenciasAnoEntity>() {
            @Override
            public void success(ExtratoCompetenciasAnoEntity extratoCompetenciaEntity, Response response) {
                if (extratoCompetenciaEntity.Result == 1) {
                    mListCompetencia = extratoCompetenciaEntity.Data;
                    createCompetenciaPicker();
                } else if (extratoCompetenciaEntity.Result == 99) {
                    new ShowWarningMessage(ExtratoGraficoActivity.this, extratoCompetenciaEntity.Message, 99, ExtratoGraficoActivity.this);
                } else {
                    new ShowWarningMessage(ExtratoGraficoActivity.this, extratoCompetenciaEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService(ExtratoGraficoActivity.this, error);
            }
        });
    }

    /**
     * Splits text of the form "A;B/C" into {"A", "B", "C"}. The first field is taken before the
     * first ';', and the others come from around the first '/' of the second ';' field. Empty
     * text, or text lacking either ';' or '/', gives null.
     */
    public static String[] formataParametrosExtra(String params) {
        String[] result;

        if (!TextUtils.isEmpty(params) && params.contains(";") && params.contains("/")) {
            result = new String[3];
            result[0] = params.split(";")[0];
            result[1] = params.split(";")[1].split("/")[0];
            result[2] = params.split(";")[1].split("/")[1];
        } else {
            result = null;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only requests started by startCustomMarker are handled, and a null result Intent is
        // ignored. If TITULO is absent the previous year, month and title are kept, and initScreen
        // reloads the years and then the selected year.
        if (requestCode == INICIALIZA_TELA) {
            if (data != null) {
                if (data.hasExtra("TITULO")) {
                    mAnoExtrato = data.getIntExtra("ANO", 0);
                    mMesExtrato = data.getIntExtra("MES", 0);
                    mTitulo = data.getStringExtra("TITULO");
                    mTelaExtrato = data.getBooleanExtra("TELA_EXTRATO", false);
                }

                initScreen();
            }
        }
    }
}
