/*
 * Shows a doctor's exam-request indicators in four views: a two-bar chart comparing the doctor's
 * value with the specialty mean, a pie of consultations with and without exams, a pie of the three
 * exams with the largest financial impact, and a list of the most requested exams. The host
 * activity talks to it through the iRefresh object returned by getFiltroOk. iFiltroOk fills the
 * period and specialty pickers, and iRefreshOk draws a loaded result. Choosing a picker item
 * writes the id into the activity and asks it to reload through loadIndicadorExames(1).
 * onCreateView must run before either callback, because it finds every view and creates filtroOk.
 */
package br.coop.unimed.cooperado.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.IndicadoresActivityNOVO;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.Top10ExamesSolicitadosAdapter;
import br.coop.unimed.cooperado.entity.IndicadorFiltroEntity;
import br.coop.unimed.cooperado.entity.IndicadoresExamesEntity;
import br.coop.unimed.cooperado.helper.CustomPickerView;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.CustomNewMarkerView;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The fragment registers itself as the value-selection listener of both pie charts, so taps on
 * either chart reach onValueSelected and onNothingSelected.
 */
public class IndicadoresExamesFragment extends Fragment implements OnChartValueSelectedListener {

    /**
     * Host activity, cast in onCreateView. It holds the shared filter state (competencia,
     * especialidade, indicadorFiltroEntity) and the loader that the picker handlers call.
     */
    private IndicadoresActivityNOVO mActivity;
    protected BarChart mChart;
    protected PieChart mPieChart;
    protected PieChart mPieChartFinanceiro;
    private Typeface mTypeFace;
    private ButtonCustom btnEspecialidade, btnCompetencia;
    /**
     * Both pickers stay null until the first iFiltroOk call builds them, so the buttons do nothing
     * before filter data arrives.
     */
    private CustomPickerView mCompetenciaPicker, mEspecialidadePicker;
    private List<IndicadorFiltroEntity.Ano> mListAnos = new ArrayList<>();
    /**
     * Filled by iFiltroOk from the same list the specialty picker is built from, so a picker index
     * is also a valid index here.
     */
    private List<IndicadorFiltroEntity.Especialidade> mListEspecialidades = new ArrayList<>();
    private boolean mudouPeriodo = false;
    /**
     * Starts true so that the automatic selection made right after a picker is first built only
     * sets the filter and does not reload. The handler clears it and nothing shown sets it back,
     * so every later selection or picker rebuild triggers a reload.
     */
    private boolean filtroEspecialidade = true;
    private boolean filtroCompetencia = true;
    private ConstraintLayout clBarChart;
    private ConstraintLayout clPieChart;
    private Globals mGlobals;
    /**
     * Most recent result passed to iRefreshOk, which the chart builders read from.
     */
    private IndicadoresExamesEntity indicadorMensal;
    private TextViewCustom tvNumeroExames, tvNumeroConsultas, tvNumeroConsultasGrafico;
    private TextViewCustom tvTotalFinanceiroGrafico;
    private Top10ExamesSolicitadosAdapter adapter;
    private RecyclerView rv;
    private TextViewCustom procedimento1, procedimento2, procedimento3;
    /**
     * Callback pair created in onCreateView. getFiltroOk returns null if it is called before the
     * view exists.
     */
    private iRefresh filtroOk;

    /**
     * Stores the filter under the "filtro" key with putSerializable, so the fragment can rebuild
     * its arguments after being recreated.
     */
    public static IndicadoresExamesFragment newInstance(IndicadoresActivityNOVO.FiltroOk filtro) {
        final IndicadoresExamesFragment fragment = new IndicadoresExamesFragment();
        final Bundle args = new Bundle();
        args.putSerializable("filtro", filtro);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_indicadores_exames, container, false);

        // The host must be IndicadoresActivityNOVO, or this cast throws ClassCastException.
        mActivity = (IndicadoresActivityNOVO) getActivity();
        // The application object must be Globals, or this cast fails the same way.
        mGlobals = (Globals) getActivity().getApplicationContext();
        final Bundle args = getArguments();

        if (args != null) {
            final IndicadoresActivityNOVO.FiltroOk filtro = (IndicadoresActivityNOVO.FiltroOk) args.getSerializable("filtro");
        }

        btnCompetencia = view.findViewById(R.id.button_competencia);
        btnEspecialidade = view.findViewById(R.id.button_especialidade);

        clBarChart = view.findViewById(R.id.cl_bar_chart);
        clPieChart = view.findViewById(R.id.cl_pie_chart);
        tvNumeroExames = view.findViewById(R.id.tv_numero_exames);
        tvNumeroConsultas = view.findViewById(R.id.tv_numero_consultas);
        tvNumeroConsultasGrafico = view.findViewById(R.id.tv_numero_cons);
        tvTotalFinanceiroGrafico = view.findViewById(R.id.tv_total_financeiro);
        rv = view.findViewById(R.id.rv_top_10_exames);
        procedimento1 = view.findViewById(R.id.procedimento_1);
        procedimento2 = view.findViewById(R.id.procedimento_2);
        procedimento3 = view.findViewById(R.id.procedimento_3);

        btnCompetencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCompetenciaPicker != null)
                    mCompetenciaPicker.show();
            }
        });

        btnEspecialidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEspecialidadePicker != null)
                    mEspecialidadePicker.show();
            }
        });

        // The list starts empty, and iRefreshOk later replaces its contents with setData.
        adapter = new Top10ExamesSolicitadosAdapter(mActivity, new ArrayList<>());
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));

        // Regular face used for axis labels and pie centre text. createDataSetBar loads the bold
        // face separately for bar values.
        mTypeFace = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                "fonts/UnimedSans-Regular.otf");
        mChart = view.findViewById(R.id.chart1);
        // An empty no-data text keeps the chart blank, rather than showing the library's default
        // message, while nothing has loaded yet.
        mChart.setNoDataText("");
        // Extra 5 units of bottom offset leave room for the legend that createDataSetBar enables
        // under the bars.
        mChart.setExtraOffsets(0.f, 0.f, 0.f, 5.f);

        Description desMchart = mChart.getDescription();
        desMchart.setEnabled(false);
        // Values are drawn only while fewer than 60 entries are visible, so the two bars of this
        // chart always show their numbers.
        mChart.setMaxVisibleValueCount(60);
        mChart.setDrawValueAboveBar(true);
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(0f);
        // The x axis carries no labels. The legend enabled in createDataSetBar names the two bars
        // instead.
        xAxis.setDrawLabels(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTypeface(mTypeFace);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        // Both y axes start at 0, so bar heights are measured from zero and are not scaled from
        // the smallest value.
        rightAxis.setAxisMinValue(0f);
        rightAxis.setDrawLabels(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTypeFace);
        // Asks for about 8 left-axis labels. Passing false lets the library round the count to
        // tidy steps.
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(0f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawLabels(true);

        mChart.animateY(1500);

        Legend lChart = mChart.getLegend();
        // The legend stays hidden until data exists. createDataSetBar turns it on and positions it
        // when it first builds the data.
        lChart.setEnabled(false);

        mPieChart = view.findViewById(R.id.chart2);
        mPieChart.setNoDataText("");
        // Percent mode makes each slice value a share of the pie total. createDataSetPie passes
        // fractions that already sum to 1, so they come out as the same percentages.
        mPieChart.setUsePercentValues(true);
        Description mPieChartDesc = mPieChart.getDescription();
        mPieChartDesc.setEnabled(false);

        mPieChart.setExtraOffsets(5, 0, 5, 0);
        mPieChart.setUsePercentValues(true);

        mPieChart.setCenterTextTypeface(mTypeFace);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        // The 68% hole leaves a thin ring of slices around a white centre.
        mPieChart.setHoleRadius(68f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setDrawCenterText(true);

        // A rotation of 90 degrees starts the first slice at the bottom of the circle, instead of
        // the library's default top.
        mPieChart.setRotationAngle(90);
        mPieChart.setOnChartValueSelectedListener(this);

        Legend lPieChart = mPieChart.getLegend();
        lPieChart.setEnabled(false);

        mPieChart.animateY(2000, Easing.EaseInOutQuad);

        // The financial pie gets the same setup as the consultations pie, so both pies look alike.
        mPieChartFinanceiro = view.findViewById(R.id.chart3);
        mPieChartFinanceiro.setNoDataText("");
        mPieChartFinanceiro.setUsePercentValues(true);
        Description mPieChartFinanceiroDesc = mPieChartFinanceiro.getDescription();
        mPieChartFinanceiroDesc.setEnabled(false);

        mPieChartFinanceiro.setExtraOffsets(5, 0, 5, 0);
        mPieChartFinanceiro.setUsePercentValues(true);

        mPieChartFinanceiro.setCenterTextTypeface(mTypeFace);

        mPieChartFinanceiro.setDrawHoleEnabled(true);
        mPieChartFinanceiro.setHoleColor(Color.WHITE);
        mPieChartFinanceiro.setTransparentCircleColor(Color.WHITE);
        mPieChartFinanceiro.setTransparentCircleAlpha(110);

        mPieChartFinanceiro.setHoleRadius(68f);
        mPieChartFinanceiro.setTransparentCircleRadius(61f);

        mPieChartFinanceiro.setDrawCenterText(true);

        mPieChartFinanceiro.setRotationAngle(90);
        mPieChartFinanceiro.setOnChartValueSelectedListener(this);

        Legend lPieChartFinanceiro = mPieChartFinanceiro.getLegend();
        lPieChartFinanceiro.setEnabled(false);

        mPieChartFinanceiro.animateY(2000, Easing.EaseInOutQuad);

        filtroOk = new iRefresh() {
            @Override
            public void iFiltroOk(IndicadorFiltroEntity list) {
                // The lists are cleared first, so each call replaces whatever earlier calls
                // stored.
                mListAnos.clear();
                mListEspecialidades.clear();
                // Each of anos and especialidades must be non-null, because addAll throws
                // NullPointerException on a null collection.
                mListAnos.addAll(list.Data.anos);
                mListEspecialidades.addAll(list.Data.especialidades);
                // Pickers are built after the lists are refilled. Building one selects its current
                // index at once, and the specialty handler reads mListEspecialidades at that
                // index.
                createCompetenciaPicker(list.Data.competencias);
                createEspecialidadePicker(list.Data.especialidades);
            }

            @Override
            public void iRefreshOk(IndicadoresExamesEntity item) {
                // All charts are hidden while new data is applied. Each create method below makes
                // its own chart visible again.
                mPieChart.setVisibility(View.INVISIBLE);
                mPieChartFinanceiro.setVisibility(View.INVISIBLE);
                mChart.setVisibility(View.INVISIBLE);

                mChart.setVisibility(View.VISIBLE);

                indicadorMensal = item;

                // The summary counts are shown as text, exactly as received.
                setNumeroExamesConsultas(item.Data.numeroExamesSolicitados, item.Data.numeroConsultas);

                init();

                // The bar chart reads the doctor indicator, while both pies read the whole result,
                // including its consultation counts and exam impact list.
                createDataSetBar(indicadorMensal.Data.indicadorMedico);
                createDataSetPie(indicadorMensal);
                createDataSetPieImpactoFinanceiro(indicadorMensal);

                // The bar chart container appears only when the first monthly indicator is
                // non-null.
                if (indicadorMensal.Data.indicadorMedicoMensal.get(0) != null)
                    clBarChart.setVisibility(View.VISIBLE);

                if (indicadorMensal != null)
                    clPieChart.setVisibility(View.VISIBLE);

                DecimalFormat decimalFormat = new DecimalFormat("0.00");

                // Replaces the top-exams list with the newly loaded one.
                adapter.setData(indicadorMensal.Data.topExamesSolicitados);
            }
        };

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {
    }

    private void init() {

    }

    /* Competência */

    private void onClickCompetenciaSelecionado() {
        // The handler does nothing until the picker exists, which also covers calls made before
        // iFiltroOk.
        if (mListAnos != null && mCompetenciaPicker != null) {
            int pos = mCompetenciaPicker.getSelectedIndex();

            // The index is checked against the activity's filter entity list of competencias,
            // which is also the list used below to look up the id.
            if (pos >= 0 && pos < mActivity.indicadorFiltroEntity.Data.competencias.size()) {
                // The button shows two lines: a grey label and, in bold dark text, the selected
                // period's name.
                final String textFiltro = "<font color=#5B5C65>" + getString(R.string.mes_filtro) + "</font>"
                        + "<br/><font color=#333333><b>" + mCompetenciaPicker.getSelectedName() + "</b></font>";
                btnCompetencia.setText(Html.fromHtml(textFiltro));

                // The picker lists the competencias, so its index selects one of them.
                final IndicadorFiltroEntity.Competencia item = mActivity.indicadorFiltroEntity.Data.competencias.get(pos);
                if (item != null) {
                    mActivity.competencia = item.id;
                    // the first selection only initialises the filter; later ones reload the data
                    if (!filtroCompetencia)
                        mActivity.loadIndicadorExames(1);
                    else
                        filtroCompetencia = false;
                }
            }
        }
    }

    /**
     * Turns the competencias into an array of display names. The picker is created on the first
     * call and given new data on later calls. Either way, the current selection is applied at
     * once, so the button text and activity.competencia always match the picker. A null or empty
     * list leaves the picker as it was and applies nothing.
     */
    private void createCompetenciaPicker(List<IndicadorFiltroEntity.Competencia> list) {
        if (list != null && list.size() > 0) {
            String[] dataAux = new String[list.size()];
            int index = 0;
            for (IndicadorFiltroEntity.Competencia item : list) {
                dataAux[index] = item.nome;
                index++;
            }

            if (mCompetenciaPicker == null) {
                mCompetenciaPicker = new CustomPickerView(mActivity, dataAux, getString(R.string.selecio_periodo));
                mCompetenciaPicker.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marks that the user changed a filter, then applies the choice with the
                        // same handler used after the picker is built.
                        mudouPeriodo = true;
                        onClickCompetenciaSelecionado();
                    }
                }, null);
            } else {
                mCompetenciaPicker.setData(dataAux);
            }
            onClickCompetenciaSelecionado();
        }
    }

    /* Competência */

    /* Especialidade */

    private void onClickEspecialidadeSelecionado() {
        // Works like the competencia handler, but reads its item from the local specialty list and
        // stores the id in activity.especialidade.
        if (mListEspecialidades != null && mEspecialidadePicker != null) {
            int pos = mEspecialidadePicker.getSelectedIndex();

            if (pos >= 0 && pos < mListEspecialidades.size()) {
                String textFiltro = "<font color=#5B5C65>" + getString(R.string.especialidade_filtro) + "</font>"
                        + "<br/><font color=#333333><b>" + mEspecialidadePicker.getSelectedName() + "</b></font>";
                btnEspecialidade.setText(Html.fromHtml(textFiltro));

                final IndicadorFiltroEntity.Especialidade item = mListEspecialidades.get(pos);
                if (item != null) {
                    mActivity.especialidade = item.id;
                    // Same first-selection rule as the period filter, kept separately through
                    // filtroEspecialidade, so each picker skips exactly one reload.
                    if (!filtroEspecialidade)
                        mActivity.loadIndicadorExames(1);
                    else
                        filtroEspecialidade = false;
                }
            }
        }
    }

    /**
     * Same create-or-update-then-apply flow as createCompetenciaPicker, using specialty names. It
     * relies on mListEspecialidades already holding the same list, so that positions line up.
     */
    private void createEspecialidadePicker(List<IndicadorFiltroEntity.Especialidade> list) {
        if (list != null && list.size() > 0) {
            int index = 0;
            String[] dataAux = new String[list.size()];

            for (IndicadorFiltroEntity.Especialidade item : list) {
                dataAux[index] = item.nome;
                index++;
            }

            if (mEspecialidadePicker == null) {
                mEspecialidadePicker = new CustomPickerView(mActivity, dataAux, getString(R.string.selecione_especialidade));
                mEspecialidadePicker.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mudouPeriodo = true;
                        onClickEspecialidadeSelecionado();
                    }
                }, null);
            } else {
                mEspecialidadePicker.setData(dataAux);
            }
            onClickEspecialidadeSelecionado();
        }
    }

    /* Especialidade */

    /* Barline graphic */

    protected float formatValues(String value) {
        if (Validacao.isNumerico(value)) {
            if (value.contains(".") && value.contains(","))
                value = value.replace(".", "");

            value = value.replace(",", ".");

            if (Validacao.isNumerico(value))
                return Float.valueOf(value);
        }

        return 0;
    }

    /**
     * Rounds to one decimal place, so 7.26 becomes "7.3" and returns 7.3. DecimalFormat follows
     * the default locale, which may write "7,3", so the comma is turned back into a dot before
     * Float.valueOf parses it.
     */
    protected float formatValue(Float value) {
        String valorString = new DecimalFormat("0.0").format(value).replace(",", ".");

        return Float.valueOf(valorString);
    }

    /* Pie line graphic */
    public void createDataSetPie(IndicadoresExamesEntity mData) {

        ArrayList<PieEntry> entries = new ArrayList<>();
        mPieChart.setVisibility(View.VISIBLE);

        tvNumeroConsultasGrafico.setText(mData.Data.numeroConsultas);

        float consultasComExames = Float.parseFloat(mData.Data.numeroConsultasComExames);
        float consultasSemExames = Float.parseFloat(mData.Data.numeroConsultas) - Float.parseFloat(mData.Data.numeroConsultasComExames);
        float consultasTotal = Float.parseFloat(mData.Data.numeroConsultas);

        entries.add(new PieEntry((consultasComExames / consultasTotal), getResources().getString(R.string.consultas_com_exames_)));
        entries.add(new PieEntry((consultasSemExames / consultasTotal), getResources().getString(R.string.consultas_sem_exames_)));

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        dataSet.setLabel("");
        // Slice values are drawn at size 0, so they never appear on the slices. Numbers show only
        // through the marker when a slice is highlighted.
        dataSet.setValueTextSize(0);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();

        // Colours are applied in entry order: the first to consultations with exams, the second to
        // those without.
        colors.add(getResources().getColor(R.color.green_grafico));
        colors.add(getResources().getColor(R.color.button_green_background));

        dataSet.setColors(colors);

        // This last setting wins over the 5f above. With a shift of 0, a highlighted slice stays
        // in place instead of moving outward.
        dataSet.setSelectionShift(0.0f);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(0);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(mTypeFace);
        mPieChart.setData(data);

        // The marker view is drawn over the chart for the highlighted slice. Its onBack callback
        // is given no behaviour.
        CustomNewMarkerView mv = new CustomNewMarkerView(getActivity(),
                R.layout.custom_new_marker_view_orange, true, true, 14, false, 1,
                new CustomNewMarkerView.ICustomMarkerViewCaller() {
                    @Override
                    public void onBack(int visible) {

                    }
                });

        mv.setChartView(mPieChart); // For bounds control
        mPieChart.setMarker(mv);

        mPieChart.setDrawSliceText(false);

        mPieChart.invalidate();
    }

    /**
     * Reads exactly the first three entries of examesImpactoFinanceiro, so the list needs at least
     * three. Each valor must use a comma or dot as its only decimal mark. For example, "1234,50"
     * becomes "1234.50" and parses to 1234.5.
     */
    public void createDataSetPieImpactoFinanceiro(IndicadoresExamesEntity mData) {

        ArrayList<PieEntry> entries = new ArrayList<>();
        mPieChartFinanceiro.setVisibility(View.VISIBLE);

        float procedimento_1 = Float.parseFloat(mData.Data.examesImpactoFinanceiro.get(0).valor.replace(",", "."));
        float procedimento_2 = Float.parseFloat(mData.Data.examesImpactoFinanceiro.get(1).valor.replace(",", "."));
        float procedimento_3 = Float.parseFloat(mData.Data.examesImpactoFinanceiro.get(2).valor.replace(",", "."));

        // With values 100, 50 and 50, the centre text shows the 200 total formatted by
        // Globals.formatValor, and percent mode draws slices of 50%, 25% and 25%.
        float total_grafico = (procedimento_1 + procedimento_2 + procedimento_3);

        tvTotalFinanceiroGrafico.setText(Globals.formatValor(total_grafico));

        // Each exam name goes into its caption view as received, and into its slice label in upper
        // case. Caption and slice share the same index.
        procedimento1.setText(mData.Data.examesImpactoFinanceiro.get(0).exame);
        entries.add(new PieEntry(procedimento_1, mData.Data.examesImpactoFinanceiro.get(0).exame.toUpperCase()));

        procedimento2.setText(mData.Data.examesImpactoFinanceiro.get(1).exame);
        entries.add(new PieEntry(procedimento_2, mData.Data.examesImpactoFinanceiro.get(1).exame.toUpperCase()));

        procedimento3.setText(mData.Data.examesImpactoFinanceiro.get(2).exame);
        entries.add(new PieEntry(procedimento_3, mData.Data.examesImpactoFinanceiro.get(2).exame.toUpperCase()));

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        dataSet.setLabel("");
        dataSet.setValueTextSize(0);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();

        // The three colours follow entry order, so the first exam gets the first colour, and so
        // on.
        colors.add(getResources().getColor(R.color.text_color_green_light));
        colors.add(getResources().getColor(R.color.button_green_background));
        colors.add(getResources().getColor(R.color.green_grafico));

        dataSet.setColors(colors);

        dataSet.setSelectionShift(0.0f);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(0);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(mTypeFace);
        mPieChartFinanceiro.setData(data);

        CustomNewMarkerView mv = new CustomNewMarkerView(getActivity(),
                R.layout.custom_new_marker_view_orange, false, 14, false, 1,
                new CustomNewMarkerView.ICustomMarkerViewCaller() {
                    @Override
                    public void onBack(int visible) {

                    }
                });

        mv.setChartView(mPieChartFinanceiro); // For bounds control
        mPieChartFinanceiro.setMarker(mv);

        mPieChartFinanceiro.setDrawSliceText(false);

        mPieChartFinanceiro.invalidate();
    }

    /**
     * The doctor's bar sits at x = 0 and the specialty mean at x = 1. They are in separate data
     * sets so that each gets its own colour and legend entry. Both values are rounded to one
     * decimal with formatValue before they are plotted.
     */
    public void createDataSetBar(IndicadoresExamesEntity.IndicadorMedico mData) {

        ArrayList<BarEntry> values1 = new ArrayList<>();
        mChart.setVisibility(View.VISIBLE);

        float valorMedico = mData.valorMedico;
        float valorMediaEspecialidade = mData.valorMediaEspecialidade;

        // The threshold is 80% of the mean. With a mean of 50 it is 40, and with a mean of
        // 200 it is 160.
        float valor_80p = (valorMediaEspecialidade * 80) / 100;

        values1.add(new BarEntry(0, formatValue(valorMedico))); // medico

        ArrayList<BarEntry> values2 = new ArrayList<>();

        values2.add(new BarEntry(1, formatValue(valorMediaEspecialidade))); // media especialidades

        BarDataSet set1, set2;
        // Once the chart has data, only the doctor's values are swapped in. The mean bar, the
        // colours and the formatters keep what the first build set. limpaGraficos clears the chart
        // data, so the call after it takes the full build below.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();

        } else {
            set1 = new BarDataSet(values1, "Médico");

            // The colour is chosen from the unrounded values. With a mean of 50 the threshold is
            // 40: a value of 55 is red, 45 is yellow, and 40 or less is green.
            if (valorMedico > valorMediaEspecialidade)
                set1.setColors(new int[]{getResources().getColor(R.color.background_color_red)});
            else if (valorMedico > valor_80p && valorMedico <= valorMediaEspecialidade)
                set1.setColors(new int[]{getResources().getColor(R.color.text_color_yellow)});
            else if (valorMedico <= valor_80p)
                set1.setColors(new int[]{getResources().getColor(R.color.button_green_background)});


            set1.setDrawValues(true);

            set2 = new BarDataSet(values2, "Média Especialidade");
            set2.setColors(new int[]{getResources().getColor(R.color.text_color_grey)});
            set2.setDrawValues(true);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set2);

            BarData data = new BarData(dataSets);

            Typeface tf = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                    "fonts/UnimedSans-Bold.otf");
            data.setValueTypeface(tf);
            data.setValueTextColor(getResources().getColor(R.color.text_color_grey_dark));
            data.setValueTextSize(12f);

            // The legend enabled here replaces the hidden x-axis labels, centred below the bars.
            Legend lChart = mChart.getLegend();
            lChart.setEnabled(true);
            lChart.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            lChart.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            lChart.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            lChart.setDrawInside(false);
            lChart.setXEntrySpace(16);

            // The doctor's value is shown with two decimals and a comma, so 12.3 reads "12,30".
            // The mean below uses one decimal, so 48.5 reads "48,5".
            set1.setValueFormatter(new ValueFormatter() {

                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return (String.format("%.2f", value).replaceAll("\\.", ","));
                }
            });
            set2.setValueFormatter(new ValueFormatter() {

                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return (new DecimalFormat("0.0").format(value).replace(".", ","));
                }
            });

            mChart.setData(data);
        }

        // Bar width is in x units. Bars centred at 0 and 1 with width 0.4 leave a gap of 0.6
        // between them.
        mChart.getBarData().setBarWidth(0.4f);
        mChart.setScrollContainer(true);
        mChart.invalidate();

    }

    /* Barline graphic */

    public static long getData(SimpleDateFormat simpleDateFormat, String dataCompleta) {
        Date date = null;
        try {
            date = simpleDateFormat.parse(dataCompleta);

        } catch (ParseException ex) {
            return 0;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar.getTimeInMillis();
    }

    private Integer getColorColuna(String idImpactoFinanceiro) {
        int mCost = 1;
        if (Validacao.isNumerico(idImpactoFinanceiro)) {
            mCost = Integer.valueOf(idImpactoFinanceiro);
        }

        if (mCost == 1) {
            return getResources().getColor(R.color.background_verde);
        } else if (mCost == 2) {
            return getResources().getColor(R.color.background_amarelo);
        } else if (mCost == 3) {
            return getResources().getColor(R.color.background_vermelho);
        }else
            return getResources().getColor(R.color.background_verde);
    }

    /**
     * Clears only the bar chart. limpaGraficos also clears the two pies.
     */
    public void clear() {
        mChart.clear();
        mChart.invalidate();

    }

    private void setNumeroExamesConsultas(String numeroExamesSolicitados, String numeroConsultas) {
        tvNumeroExames.setText(numeroExamesSolicitados);
        tvNumeroConsultas.setText(numeroConsultas);
    }

    /**
     * Gives the host the callbacks it uses to deliver filter data and indicator results.
     */
    public iRefresh getFiltroOk() {
        return filtroOk;
    }

    /**
     * Each chart is cleared only if it exists and holds data, so calling this before any load, or
     * twice in a row, is harmless. Only the bar chart is hidden here, and iRefreshOk shows it
     * again.
     */
    public void limpaGraficos() {
        if (mPieChart != null && mPieChart.getData() != null) {
            mPieChart.clearValues();
            mPieChart.clear();

            mPieChart.animateY(1000);
        }

        if (mPieChartFinanceiro != null && mPieChartFinanceiro.getData() != null) {
            mPieChartFinanceiro.clearValues();
            mPieChartFinanceiro.clear();

            mPieChartFinanceiro.animateY(1000);
        }

        if (mChart != null && mChart.getData() != null) {
            mChart.setVisibility(View.INVISIBLE);
            mChart.clearValues();
            mChart.clear();

            mChart.animateY(1000);
        }
    }

    /**
     * iFiltroOk delivers the filter options that build the pickers. iRefreshOk delivers a loaded
     * result for drawing. Both run on the object that getFiltroOk returns.
     */
    public interface iRefresh extends Serializable {
        void iFiltroOk(IndicadorFiltroEntity list);

        void iRefreshOk(IndicadoresExamesEntity item);
    }

}
