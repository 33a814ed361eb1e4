/*
 * Shows a monthly exam indicator: the current value against a reference value, coloured by a
 * signal code, plus a horizontal grouped bar chart with one group per competencia. onCreateView
 * binds the views and sets up the chart once. Every onResume requests data from the sync service,
 * and a successful reply fills the summary through init and the bars through createDataSet. The
 * reply is kept in mIndicadoresEntity because the x-axis label formatter reads competencia names
 * from it by bar index. Those names line up with the bars because createDataSet sorts that same
 * list in place. clear empties the chart, so the next load builds fresh data sets.
 */
package br.coop.unimed.cooperado.fragment;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.IndicadoresActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.IndicadorConsultaMensalEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.layout.CustomMarkerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IndiceExamesFragment extends Fragment implements OnChartValueSelectedListener {

    protected HorizontalBarChart mChart;

    /**
     * Globals com o servico de sincronizacao
     */
    private Globals mGlobals;

    private Typeface mTypeFace;

    private IndicadoresActivity mActivity;

    private TextView mVlrEspecialidade;
    private TextView mVlrCooperado;
    private TextView mTxtCooperado;
    private ImageView mImgCooperado;

    /**
     * mIndicador is the first item of the reply in the order it arrived, taken before the list is
     * sorted. mIndicadoresEntity keeps the whole reply for the axis labels.
     */
    private IndicadorConsultaMensalEntity.Data mIndicador;
    private IndicadorConsultaMensalEntity mIndicadoresEntity;

    public IndiceExamesFragment() {

    }

    public static IndiceExamesFragment newInstance() {
        IndiceExamesFragment f = new IndiceExamesFragment();
        Bundle args = new Bundle();

        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_indice_exames, container, false);

        mActivity = (IndicadoresActivity) getActivity();

        mGlobals = (Globals) mActivity.getApplicationContext();

        // Value labels on the bars use this typeface; initChart loads its own copy for the axes.
        mTypeFace = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/UnimedSans-Regular.otf");

        mVlrEspecialidade = (TextView) view.findViewById(R.id.text_vlr_especialidade);
        mVlrCooperado = (TextView) view.findViewById(R.id.text_vlr_cooperado);
        mTxtCooperado = (TextView) view.findViewById(R.id.text_cooperado);
        mImgCooperado = (ImageView) view.findViewById(R.id.ic_cooperado);

        mChart = (HorizontalBarChart) view.findViewById(R.id.chart1);

        initChart(mChart);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is requested again on every resume, so coming back to the screen refreshes the
        // chart.
        loadIndiceExames();
    }

    private void init(){
        if (mIndicador != null) {
            mVlrEspecialidade.setText(mIndicador.valorRefer);
            mVlrCooperado.setText(mIndicador.valorAtual);

            // A missing or non-numeric code falls back to 1 (green). A numeric code outside 1 to 3
            // leaves the current colours unchanged.
            final int cor = Validacao.isNumerico(mIndicador.cor) ? Integer.valueOf(mIndicador.cor) : 1;
            /**
             * Sinalização. 1 - Verde, 2 - Amarelo, 3 - Vermelho.
             */
            if (cor == 1) {
                mImgCooperado.setColorFilter(getResources().getColor(R.color.background_verde), PorterDuff.Mode.MULTIPLY);
                mTxtCooperado.setTextColor(getResources().getColor(R.color.background_verde));
                mVlrCooperado.setTextColor(getResources().getColor(R.color.background_verde));
            } else if (cor == 2) {
                mImgCooperado.setColorFilter(getResources().getColor(R.color.background_amarelo), PorterDuff.Mode.MULTIPLY);
                mTxtCooperado.setTextColor(getResources().getColor(R.color.background_amarelo));
                mVlrCooperado.setTextColor(getResources().getColor(R.color.background_amarelo));
            } else if (cor == 3) {
                mImgCooperado.setColorFilter(getResources().getColor(R.color.background_vermelho), PorterDuff.Mode.MULTIPLY);
                mTxtCooperado.setTextColor(getResources().getColor(R.color.background_vermelho));
                mVlrCooperado.setTextColor(getResources().getColor(R.color.background_vermelho));
            }
        }
    }

    protected void loadIndiceExames() {
        // The request is authenticated with the static Globals.hashLogin. The failure callback
        // does nothing, so the chart stays as it was.
        mGlobals.mSyncService.indicadorExamesConsultaMensal(Globals.hashLogin, new Callback<IndicadorConsultaMensalEntity>() {

            @Override
            public void success(IndicadorConsultaMensalEntity indicadoresEntity, Response response) {
                // A reply that arrives after the user left the screen is dropped.
                if (!isAdded()) return;
                // Only Result 1 with at least one item counts as data; anything else, including a
                // null body, hides the chart.
                if (indicadoresEntity != null && indicadoresEntity.Result == 1 && indicadoresEntity.Data != null && indicadoresEntity.Data.size() > 0) {
                    mChart.setVisibility(View.VISIBLE);
                    mIndicador = indicadoresEntity.Data.get(0);
                    mIndicadoresEntity = indicadoresEntity;
                    init();
                    // createDataSet gets the same list object held in mIndicadoresEntity, so its
                    // in-place sort also reorders what the axis formatter reads.
                    createDataSet(mChart, mIndicadoresEntity.Data);
                } else {
                    mChart.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError e) {
            }
        });

    }

    /**
     * Turns a Brazilian-formatted number string into a float, and returns 0 when either isNumerico
     * check fails.
     */
    protected float formatValues(String value){
        if(Validacao.isNumerico(value)){
            // Verifica se esta no padrao monetario
            if(value.contains(".") && value.contains(",") ){
                value = value.replace(".", "");
            }

            value = value.replace(",", ".");

            // This check guards Float.valueOf, which throws NumberFormatException on text it
            // cannot parse.
            if(Validacao.isNumerico(value)){
                return Float.valueOf(value);
            }
        }
        return 0f;
    }

    private void initChart(HorizontalBarChart chart) {
        // Font dos textos do grafico
        Typeface typeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/UnimedSans-Regular.otf");
        // Selection events go to onValueSelected and onNothingSelected, and neither does anything.
        chart.setOnChartValueSelectedListener(this);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);

        CustomMarkerView mv = new CustomMarkerView(getActivity().getApplicationContext(), R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        chart.getLegend().setEnabled(false);

        // setup horizontal bar
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        // Granularity 1 with centred labels puts one label in the middle of each one-unit group,
        // matching the group layout set in createDataSet.
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int position = (int) value;
                // The x value is truncated to an int index into the sorted reply, and an index
                // outside the list gets an empty label.
                if (position >= 0 && position < mIndicadoresEntity.Data.size()) {
                    return mIndicadoresEntity.Data.get(position).competencia;
                } else {
                    return "";
                }
            }
        });
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGridLineWidth(0.f);
        // The value axis starts at zero and shows no labels; the numbers appear on the bars
        // through the data value formatter.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawLabels(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    private void createDataSet(final HorizontalBarChart chart, final List<IndicadorConsultaMensalEntity.Data> indicadores) {

        if (indicadores == null || indicadores.size() == 0){
            chart.setVisibility(View.GONE);
            return;
        }

        float start = 0f;
        int tamanho = indicadores.size();
        // iteracao equals the item count, and start and i go up together, so the loop runs once
        // per item with i as its index.
        float iteracao = start + tamanho;

        ArrayList<BarEntry> yValsBarChart1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yValsBarChart2 = new ArrayList<BarEntry>();
        List<Integer> cores = new ArrayList<>();

        SimpleDateFormat formatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatDate.applyPattern("MM/yyyy");

        // Ordena da competencia mais recente para a mais antiga
        Collections.sort(indicadores, new Comparator<IndicadorConsultaMensalEntity.Data>() {
            @Override
            public int compare(IndicadorConsultaMensalEntity.Data indicadorPrimeiro, IndicadorConsultaMensalEntity.Data indicadorSegundo) {
                // Comparing the second item against the first gives newest-first order. getData
                // returns 0 for a competencia that does not parse as MM/yyyy, so those items sort
                // after all parsed ones.
                return Long.compare(getData(formatDate, indicadorSegundo.competencia), getData(formatDate, indicadorPrimeiro.competencia));
            }
        });

        // Configuracao de grupos. 0 e o primeiro grupo, 1 o grupo valor medico 2 valor especialidade.
        for (int i = 0; start < iteracao; i++) {
            // Pega objeto da lista de indicadores
            IndicadorConsultaMensalEntity.Data indicador = indicadores.get(i);
            // Each medico bar gets its own colour from that item's signal code, at the same index
            // as its entry.
            cores.add(getColorColuna(indicador.cor));
            // x is the item index. y is the parsed current value for the medico set and the parsed
            // reference value for the especialidade set.
            yValsBarChart1.add(new BarEntry(i, formatValues(indicador.valorAtual)));
            yValsBarChart2.add(new BarEntry(i, formatValues(indicador.valorRefer)));
            // Incrementa
            start++;
        }

        // Quantidade de grupo sera definida pela quantidade de dados de uma entrada
        // Preenchemos os grupos
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            // The sets were added as (set2, set1), so the medico set is at index 1.
            BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(1);
            // When the chart already has data, the existing sets are reused: their entries are
            // replaced and the medico bars recoloured, then both the data and the chart are told
            // to recompute.
            BarDataSet set2 = (BarDataSet) chart.getData().getDataSetByIndex(0);

            set1.setValues(yValsBarChart1);
            set1.setColors(cores);
            set2.setValues(yValsBarChart2);

            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {
            // Cria um dataset para cada grupo da esquerda para a direita
            BarDataSet set2 = new BarDataSet(yValsBarChart2, getString(R.string.especialidade));
            set2.setColor(getResources().getColor(android.R.color.darker_gray));

            // Criamos um novo set de dados
            BarDataSet set1 = new BarDataSet(yValsBarChart1, getString(R.string.medico));
            set1.setColors(cores);

            // The order of the sets fixes the order inside each group: especialidade is index 0
            // and medico is index 1, which the reuse branch above depends on.
            BarData data = new BarData(set2, set1);
            data.setValueFormatter(new LargeValueFormatter());
            data.setValueTypeface(mTypeFace);

            // This formatter is the one in effect over the LargeValueFormatter set above, so
            // values show with a decimal comma, for example 12.5f as "12,5".
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return (String.valueOf(value)).replace(".", ",");
                }
            });

            chart.setData(data);
        }

        // Largura das barras
        chart.getBarData().setBarWidth(0.20f);

        // Eixo
        chart.getXAxis().setAxisMinimum(0);
        // Group width is (0.20 + 0.03) × 2 sets + 0.54 = 1.0. So with 3 items the axis runs from 0
        // to 3, and each group fills exactly one unit, matching the integer label indices.
        // Changing any of these spacings breaks that match.
        float visibleRange = 0 + chart.getBarData().getGroupWidth(0.54f, 0.03f) * iteracao;
        chart.getXAxis().setAxisMaximum(0 + chart.getBarData().getGroupWidth(0.54f, 0.03f) * iteracao);
        // groupBars moves the bars from their x indices into side-by-side groups starting at 0,
        // using the same spacings as the width calculation.
        chart.groupBars(0, 0.54f, 0.03f);

        // The visible range equals the whole axis, so every group fits on screen, and one label is
        // requested per group.
        chart.setVisibleXRangeMaximum(visibleRange);
        chart.getXAxis().setLabelCount((int) visibleRange);

        // Scroll bar
        chart.setScrollContainer(true);

        // Recria o grafico
        chart.invalidate();
    }

    /**
     * Parses a competencia into epoch milliseconds for sorting, and returns 0 for a value that
     * does not parse.
     */
    public static long getData(SimpleDateFormat formatDate, String data){
        try {
            Date date = formatDate.parse(data);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal.getTimeInMillis();
        } catch (ParseException e) {
            return 0;
        }
    }

    private Integer getColorColuna(String cor) {
        // Uses the same signal mapping as init, but any unknown code, numeric or not, falls back
        // to green.
        final int i = Validacao.isNumerico(cor) ? Integer.valueOf(cor) : 1;

        /**
         * Sinalização. 1 - Verde, 2 - Amarelo, 3 - Vermelho.
         */
        if (i == 1) {
            return getResources().getColor(R.color.background_verde);
        } else if (i == 2) {
            return getResources().getColor(R.color.background_amarelo);
        } else if (i == 3) {
            return getResources().getColor(R.color.background_vermelho);
        }
        return getResources().getColor(R.color.background_verde);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }

    public void clear(){
        // After clear the chart has no data, so the next createDataSet builds new sets instead of
        // updating old ones.
        mChart.clear();
        mChart.invalidate();
    }
}
