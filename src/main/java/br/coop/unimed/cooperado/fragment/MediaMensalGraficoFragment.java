/*
 * Draws a two-line chart comparing, for each period, the doctor's value with an average value,
 * both read from a LineChartEntity passed in the fragment arguments. newInstance packs the entity
 * into a Bundle, and onCreateView reads it back, wires a tap listener and calls setChartLine.
 * setChartLine builds the doctor series and the average series over the same x positions 0..n-1
 * and labels each tick with that period's competencia. When a point is tapped, the listener
 * highlights both series at that x together, and it gives the lower highlight data index 1 when
 * the two values are less than 2 apart.
 */
package br.coop.unimed.cooperado.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.IndicadoresActivityNOVO;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.layout.CustomLineChart;
import br.coop.unimed.cooperado.layout.CustomNewMarkerLine;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaMensalGraficoFragment extends Fragment {

    public Entry line;
    /**
     * Application object set in onCreateView; setChartLine loads the axis font from its assets, so
     * it must be assigned before that call.
     */
    private Globals mGlobals;
    private CustomLineChart mLineChart;
    /**
     * Kept as a field because the x-axis formatter reads the period labels from it each time the
     * chart draws.
     */
    private LineChartEntity mLineChartEntity;
    private IndicadoresActivityNOVO mActivity;

    public MediaMensalGraficoFragment() {
    }

    /**
     * The entity is stored as a Serializable under "line", which is the key onCreateView reads
     * back.
     */
    public static MediaMensalGraficoFragment newInstance(LineChartEntity line, String infoMedico) {
        MediaMensalGraficoFragment fragment = new MediaMensalGraficoFragment();
        Bundle args = new Bundle();
        args.putSerializable("line", line);
        args.putString("mes", infoMedico);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medias_mensais_grafico, container, false);

        // Both casts need the host activity to be IndicadoresActivityNOVO and its application to
        // be Globals; otherwise they throw ClassCastException.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mActivity = (IndicadoresActivityNOVO) getActivity();
        mLineChartEntity = (LineChartEntity) getArguments().getSerializable("line");
        mLineChart = (CustomLineChart) view.findViewById(R.id.chart_line);

        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // One slot per data set: slot 0 is the doctor series and slot 1 the average, in
                // the order setChartLine adds them. A slot stays null if that set has no entry at
                // the tapped x.
                Highlight[] fHighlightArray = new Highlight[mLineChart.getLineData().getDataSets().size()];

                for (int j = 0; j < mLineChart.getLineData().getDataSets().size(); j++) {

                    IDataSet fDataSet = mLineChart.getLineData().getDataSets().get(j);

                    for (int k = 0; k < ((LineDataSet) fDataSet).getValues().size(); k++) {
                        // X values are the integer indices from setChartLine, so exact float
                        // comparison works: tapping x=3 matches entry k=3 in each set. If a set
                        // has several entries at that x, the last one wins.
                        if (((Entry) ((LineDataSet) fDataSet).getValues().get(k)).getX() == e.getX()) {
                            fHighlightArray[j] = new Highlight(
                                    e.getX(),
                                    ((Entry) ((LineDataSet) fDataSet).getValues().get(k)).getY(),
                                    j
                            );
                        }
                    }
                }

                // Needs at least two filled slots. Example: doctor 10.5 and average 11.8 differ by
                // 1.3, under 2, so the doctor highlight (the lower one) gets data index 1. With 10
                // and 12 the gap is exactly 2, so nothing changes. With equal values the average
                // highlight is the one changed.
                if (Math.max(fHighlightArray[0].getY(), fHighlightArray[1].getY()) - Math.min(fHighlightArray[0].getY(), fHighlightArray[1].getY()) < 2) {

                    if (fHighlightArray[0].getY() < fHighlightArray[1].getY()) {
                        fHighlightArray[0].setDataIndex(1);
                    } else {
                        fHighlightArray[1].setDataIndex(1);
                    }
                }

                // Replaces the single highlight the library made for the tapped set with one
                // highlight per series.
                mLineChart.highlightValues(fHighlightArray);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        setChartLine(mLineChart, mLineChartEntity);

        return view;
    }

    /**
     * Returns the application object set in onCreateView; before the view is created (the fragment
     * library asks while creating the fragment), the host's context.
     */
    @Override
    public Context getContext() {
        return mGlobals != null ? mGlobals : super.getContext();
    }

    /**
     * Styles the chart, builds both series from line.valores, and attaches the label formatter and
     * the marker. A NullPointerException anywhere is only logged, so the chart can be left partly
     * configured.
     */
    private void setChartLine(final LineChart chartLine, LineChartEntity line) {

        try {
            chartLine.getDescription().setEnabled(false);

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
            // The font is loaded from the application assets on every call. A missing file raises
            // a RuntimeException, which the NullPointerException handler below does not catch.
            xAxis.setTypeface(Typeface.createFromAsset(mGlobals.getAssets(), "fonts/UnimedSans-Bold.otf"));
            xAxis.setTextColor(Color.DKGRAY);
            xAxis.setDrawGridLines(true);
            xAxis.setDrawAxisLine(true);

            chartLine.getPaddingTop();

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularityEnabled(true);

            xAxis.isAxisMaxCustom();

            Legend legend = chartLine.getLegend();
            legend.setEnabled(false);

            YAxis leftAxis = chartLine.getAxisLeft();
            leftAxis.setDrawGridLines(true);
            leftAxis.setDrawAxisLine(true);
            leftAxis.setGranularityEnabled(false);
            leftAxis.setEnabled(true);

            YAxis rightAxis = chartLine.getAxisRight();
            rightAxis.setEnabled(false);

            List<Entry> entriesMedico = new ArrayList<>();
            List<Entry> entriesMedia = new ArrayList<>();

            // An empty valores list gives two empty series. A null list throws a
            // NullPointerException, which is caught and logged at the end.
            int qtdEntries = line.valores.size();

            for (int i = 0; i < qtdEntries; i++) {
                // Entry x is the list index, so chart position i always stands for valores.get(i).
                Float medico = line.valores.get(i).valorMedico;
                Float media = line.valores.get(i).valorMedia;

                entriesMedico.add(new Entry(i, medico));
                entriesMedia.add(new Entry(i, media));
            }

            ArrayList<ILineDataSet> fDataSetList = new ArrayList<ILineDataSet>();
            LineDataSet set1;
            LineDataSet set2;

            // When the chart already holds data, only the first set gets the new doctor values,
            // and nothing is added to fDataSetList.
            if (chartLine.getData() != null && chartLine.getData().getDataSetCount() > 0) {
                set1 = (LineDataSet) chartLine.getData().getDataSetByIndex(0);
                set1.setValues(entriesMedico);
                set1.notifyDataSetChanged();
                chartLine.getData().notifyDataChanged();
                chartLine.notifyDataSetChanged();
            } else {

                // Doctor series drawn in grey. Its label is empty because the legend is disabled
                // above.
                set1 = new LineDataSet(entriesMedico, "");
                set1.setDrawIcons(false);
                set1.setColor(getResources().getColor(R.color.text_color_grey));
                set1.setCircleColor(getResources().getColor(R.color.text_color_grey));
                set1.setLineWidth(2f);
                set1.setCircleRadius(5f);
                set1.setDrawCircleHole(false);
                set1.setFormLineWidth(1f);
                set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                set1.setFormSize(15.f);
                set1.setValueTextSize(9f);
                set1.enableDashedHighlightLine(10f, 5f, 0f);
                set1.setDrawFilled(true);
                set1.setFillFormatter(new IFillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        // Fills each area down to the left axis minimum, so the fill reaches the
                        // bottom of the visible range rather than stopping at zero.
                        return chartLine.getAxisLeft().getAxisMinimum();
                    }
                });

                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                set1.setFillColor(getResources().getColor(R.color.background_color_white));

                fDataSetList.add(set1);

                // Average series in green, styled like the doctor series. It must be added second
                // because the tap listener treats index 1 as the average.
                set2 = new LineDataSet(entriesMedia, "");
                set2.setDrawIcons(false);
                set2.setColor(getResources().getColor(R.color.button_green_background));
                set2.setCircleColor(getResources().getColor(R.color.button_green_background));
                set2.setLineWidth(2f);
                set2.setCircleRadius(5f);
                set2.setDrawCircleHole(false);
                set2.setFormLineWidth(1f);
                set2.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                set2.setFormSize(15.f);
                set2.setValueTextSize(9f);
                set2.enableDashedHighlightLine(10f, 5f, 0f);
                set2.setDrawFilled(true);
                set2.setFillFormatter(new IFillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return chartLine.getAxisLeft().getAxisMinimum();
                    }
                });

                set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                set2.setFillColor(getResources().getColor(R.color.background_color_white));

                fDataSetList.add(set2);
            }

            LineData data = new LineData(fDataSetList);
            data.setValueTextColor(Color.DKGRAY);
            data.setValueTextSize(8f);
            // Point values are not drawn on the lines.
            data.setDrawValues(false);

            chartLine.setData(data);

            chartLine.setExtraTopOffset(-5f);

            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Truncates the tick value to find its period: 2.7 becomes 2, giving
                    // valores.get(2).competencia. Values below 0 or past the last index get an
                    // empty label.
                    int intValue = (int) value;
                    if (intValue >= 0 && intValue < mLineChartEntity.valores.size())
                        return mLineChartEntity.valores.get(intValue).competencia;
                    else return "";
                }
            });

            // The marker gets the entry count so it knows how many points the chart has.
            CustomNewMarkerLine customMarkerLine = new CustomNewMarkerLine(
                    getActivity(),
                    R.layout.custom_new_marker_view,
                    true,
                    14f,
                    false,
                    qtdEntries,
                    new CustomNewMarkerLine.ICustomMarkerViewCaller() {
                        @Override
                        public void onBack(int valueSelected) {
                            if (valueSelected >= 0) {
                                mLineChartEntity.valores.size();
                            }
                        }
                    });

            customMarkerLine.setChartView(chartLine);
            chartLine.setMarker(customMarkerLine);

            chartLine.fitScreen();
            // Animates the lines rising along y over 1000 ms after the view is reset.
            chartLine.animateY(1000);
            chartLine.zoom(0, 0, 0, 0);
            chartLine.setExtraOffsets(0, 30f, 0, 5f);

            chartLine.invalidate();
        } catch (NullPointerException npe) {
            Log.e("MediaMensalGrafico", "Falha ao configurar o grafico", npe);
        }
    }

    /**
     * Does nothing until onCreateView has run and the chart holds data. clearValues empties the
     * data sets, then clear drops the chart data itself.
     */
    public void limpaGraficos() {
        if (mLineChart != null && mLineChart.getData() != null) {
            mLineChart.clearValues();
            mLineChart.clear();
            mLineChart.animateY(1000);
        }
    }

    /**
     * Serializable so it can travel in the fragment's Bundle. Valor is Serializable as well
     * because its instances sit in the valores list.
     */
    public static class LineChartEntity implements Serializable {

        public String titulo;
        /**
         * One element per chart position, in display order.
         */
        public List<Valor> valores;
        public long secaoId;

        public static class Valor implements Serializable {

            public String competenciaMes;
            /**
             * Text shown under the matching x tick.
             */
            public String competencia;
            public float valorMedia;
            public float valorMedico;

            /**
             * The average comes before the doctor value here, the reverse of the order the series
             * are added to the chart.
             */
            public Valor(String competenciaMes, String competencia, float valorMedia, float valorMedico) {
                this.competenciaMes = competenciaMes;
                this.competencia = competencia;
                this.valorMedia = valorMedia;
                this.valorMedico = valorMedico;
            }
        }
    }
}
