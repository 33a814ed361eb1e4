/*
 * Renders one page of a line chart from a Serializable LineChartEntity, each Valor giving a y
 * value and an x-axis label. newInstance puts the entity and a selected month code into the
 * arguments. onCreateView reads them, caches the Globals application object and the host
 * ExtratoGraficoActivity, and calls setChartLine. setChartLine configures the MPAndroidChart
 * LineChart, adds one entry per Valor, labels the x axis from competencia and attaches a marker
 * whose callback sends the tapped entry's competenciaMes back to the host activity. If the
 * selected month is found, its point is highlighted once the data is set.
 */
package br.coop.unimed.cooperado.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.ExtratoGraficoActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.CustomLineChart;
import br.coop.unimed.cooperado.layout.CustomNewMarkerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExtratoGraficoFragment extends Fragment {
    private CustomLineChart mLineChart;

    private int mMesSelecionado;
    private Globals mGlobals;
    private ExtratoGraficoActivity mActivity;

    private LineChartEntity mLineChartEntity;

    public ExtratoGraficoFragment() {
        // Required empty public constructor
    }

    /**
     * mesSelecionado is compared with Valor.competenciaMes to choose the point that starts
     * highlighted; a value that matches no entry leaves nothing highlighted.
     */
    public static ExtratoGraficoFragment newInstance(LineChartEntity lineChartEntity, int mesSelecionado) {
        ExtratoGraficoFragment fragment = new ExtratoGraficoFragment();
        Bundle args = new Bundle();
        args.putSerializable("line", lineChartEntity);
        args.putInt("mes", mesSelecionado);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_extrato_grafico, container, false);

        // Both casts require the application class to be Globals and the host to be an
        // ExtratoGraficoActivity, or a ClassCastException is thrown. They must run before
        // setChartLine, which loads the font from mGlobals assets and routes marker taps to
        // mActivity.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (ExtratoGraficoActivity) getActivity();

        mMesSelecionado = getArguments().getInt("mes");
        mLineChartEntity = (LineChartEntity) getArguments().getSerializable("line");

        mLineChart = view.findViewById(R.id.chart_line);

        //chart number Line
        setChartLine(mLineChart, mLineChartEntity);

        return view;
    }

    /**
     * Once onCreateView has set mGlobals, callers get the application object instead of the
     * activity context; before that, the normal fragment context is returned.
     */
    @Override
    public Context getContext() {
        return mGlobals != null ? mGlobals : super.getContext();
    }

    /**
     * Sets up interaction and axes first, then builds the data, then attaches the formatter and
     * marker, and finally highlights and redraws. lineChartEntity and its valores must be non-null
     * because size() is called on them directly.
     */
    private void setChartLine(final LineChart chartLine, LineChartEntity lineChartEntity) {

        chartLine.getDescription().setEnabled(false);//discrição do grafico
        chartLine.setTouchEnabled(true);
        chartLine.setDragDecelerationFrictionCoef(0.9f);
        chartLine.setDragEnabled(true);
        chartLine.setScaleEnabled(true);
        chartLine.setDrawGridBackground(false);
        chartLine.setHighlightPerDragEnabled(true);
        chartLine.setPinchZoom(true);
        chartLine.setBackgroundColor(Color.WHITE);
        chartLine.setDrawBorders(false);

        XAxis xAxis = chartLine.getXAxis();
        xAxis.setTextSize(14f);
        // The bold font is read from the application assets held by mGlobals, so mGlobals must
        // already be assigned.
        Typeface tfBold = Typeface.createFromAsset(mGlobals.getAssets(), "fonts/UnimedSans-Bold.otf");
        xAxis.setTypeface(tfBold);
        xAxis.setTextColor(Color.DKGRAY);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);

        chartLine.getPaddingTop();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularityEnabled(true);
        xAxis.isAxisMaxCustom();

        Legend left = chartLine.getLegend();
        left.setEnabled(false);

        // Both y axes are disabled and value labels are switched off further down, so point values
        // appear only through the marker view.
        YAxis leftAxis = chartLine.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGranularityEnabled(false);
        leftAxis.setEnabled(false);

        YAxis rightAxis = chartLine.getAxisRight();
        rightAxis.setEnabled(false);

        int count = lineChartEntity.valores.size();
        // Ends as the last index whose competenciaMes equals the selected month; -1 means there
        // was no match and no highlight.
        int indexMesSelecionado = -1;

        float minVal = 1E9f;
        float maxVal = 0f;
        float current;
        List<Entry> entries = new ArrayList<Entry>();
        // Each Valor becomes an Entry whose x is its list index. For example, values 10, 25 and 18
        // give points (0,10), (1,25) and (2,18), and the x formatter later maps those indexes back
        // to labels.
        for (int i = 0; i < count; i++) {
            if (lineChartEntity.valores.get(i).competenciaMes == mMesSelecionado) {
                indexMesSelecionado = i;
            }

            current = lineChartEntity.valores.get(i).valor;

            if (maxVal < current) {
                maxVal = current;
            }
            if (minVal > current) {
                minVal = current;
            }

            Entry entry = new Entry(i, current);
            entries.add(entry);
        }

        LineDataSet set1;
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // If the chart already holds a data set, its entries are replaced in place and the chart
        // is notified. On a freshly inflated chart getData() is null, so a new styled set is
        // built.
        if (chartLine.getData() != null &&  ((LineData) chartLine.getData()).getDataSetCount() > 0) {
            set1 = (LineDataSet) chartLine.getData().getDataSetByIndex(0);
            set1.setValues(entries);
            set1.notifyDataSetChanged();
            chartLine.getData().notifyDataChanged();
            chartLine.notifyDataSetChanged();

        } else {

            // create a dataset and give it a type
            set1 = new LineDataSet(entries, "");


            set1.setDrawIcons(false);

            set1.setColor(getResources().getColor(R.color.background_color_orange));
            set1.setCircleColor(getResources().getColor(R.color.background_color_orange));
            set1.setLineWidth(2f);
            set1.setCircleRadius(5f);
            set1.setDrawCircleHole(false);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);

            set1.setValueTextSize(9f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setDrawFilled(true);

            // Fills the area under the line down to the left axis minimum, even though that axis
            // is not drawn.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return chartLine.getAxisLeft().getAxisMinimum();
                }
            });
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            set1.setFillColor(getResources().getColor(R.color.background_color_orange));

            dataSets.add(set1);

        }

        LineData data = new LineData(dataSets);

        data.setValueTextColor(Color.DKGRAY);
        data.setValueTextSize(8f);
        data.setDrawValues(false);

        chartLine.setData(data);

        chartLine.setExtraTopOffset(-5);
        // Maps an x position back to its Valor's competencia label. Fractional positions are
        // truncated, so 1.0 gives valores[1], and positions outside the list get an empty label.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String result = "";
                int index = (int) value;
                if (index >= 0 && index < mLineChartEntity.valores.size()) {
                    result = mLineChartEntity.valores.get(index).competencia;
                }

                return result;
            }
        });

        // The marker is given the entry count and reports the tapped position through onBack. That
        // position is checked against valores before its competenciaMes is passed to
        // ExtratoGraficoActivity.startCustomMarker.
        CustomNewMarkerView mv = new CustomNewMarkerView(getActivity(), R.layout.custom_new_marker_view, false, 14, true, count, new CustomNewMarkerView.ICustomMarkerViewCaller() {
            @Override
            public void onBack(int position) {
                if (position >= 0 && position < mLineChartEntity.valores.size())
                    mActivity.startCustomMarker(mLineChartEntity.valores.get(position).competenciaMes);
            }
        });

        mv.setChartView(chartLine); // For bounds control
        chartLine.setMarker(mv); // Set the marker to the chart

        chartLine.fitScreen();

        chartLine.animateY(1000);//cria a linha subindo do 0

        chartLine.zoom(0f, 0f, 0f, 0f);
        chartLine.setExtraOffsets(0,30f,0f,5.f);
        // Runs after setData so the index refers to the new entries. The false argument keeps the
        // chart's value-selected listener from being called for this programmatic highlight.
        if (indexMesSelecionado >= 0)
            mLineChart.highlightValue(indexMesSelecionado, 0, false);

        chartLine.invalidate();
    }

    /**
     * Serializable so it can travel in fragment arguments; every nested Valor must be Serializable
     * too for that to succeed.
     */
    public static class LineChartEntity implements Serializable {
        public String titulo;
        public long secaoId;
        public List<Valor> valores;

        /**
         * One chart point: valor is the plotted y, competencia is the x-axis label, and
         * competenciaMes is matched against the selected month and sent on marker taps.
         */
        public static class Valor implements Serializable {
            public int competenciaMes;
            public String competencia;
            public String valorFormatado;
            public float valor;

            public Valor(int competenciaMes, String competencia, String valorFormatado, float valor) {
                this.competenciaMes = competenciaMes;
                this.competencia = competencia;
                this.valorFormatado = valorFormatado;
                this.valor = valor;
            }
        }
    }
}
