/*
 * Shows UTM values for the logged-in user: on every resume it asks the sync service for "moedas"
 * data for the current month and spreads the answer over a column chart and a set of text rows.
 * Entries whose indiceId is 10 become chart columns, and the last of them is also shown as the
 * current-month value. The first three entries whose indiceId is 0 fill the yearly-average rows in
 * list order. The activity owns mFormatDate, which the nested fragment also uses to parse each
 * entry's competencia, and the fragment writes the two chart years back into the activity's mAno1
 * and mAno2 views.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.entity.MoedaEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.layout.TextViewCustom;
import br.coop.unimed.cooperado.layout.TitleCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The response callback reaches the chart through the fragment field and fills the text rows
 * directly. So both the fragment and the views must be set up in onCreate before onResume starts
 * the first load.
 */
public class UtmActivity extends ProgressAppCompatActivity {
    /**
     * Each container is made visible only when a matching entry arrives, so rows with no data keep
     * whatever visibility the layout gives them.
     */
    private RelativeLayout mContainerAtual, mContainer1, mContainer2, mContainerMesAtual;
    private TextViewCustom mMediaAtual, mMedia1, mMedia2, mUtmMesAtual;
    private TextViewCustom mUtmAtual, mUtm1, mUtm2;
    /**
     * Set in onCreate to the pattern MM/yyyy (two-digit month, slash, four-digit year). It builds
     * the request parameter and is also the parser the fragment applies to competencia strings.
     */
    private SimpleDateFormat mFormatDate;
    /**
     * Points at the instance actually attached under R.id.container, either newly added or found
     * again after recreation.
     */
    private PlaceholderFragment fragment;
    private TextView mAno1, mAno2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same service id 1003 is used to look up the screen title on the next lines.
        setContentView(R.layout.activity_utm, 1003);
        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 1003));

        // The login check runs before any view binding. The clear-task flags make the login screen
        // replace the whole back stack, and the early return keeps the rest of onCreate from
        // running on a finishing activity.
        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        // The cast relies on the default instance being a SimpleDateFormat. applyPattern then
        // replaces its locale default pattern so that format and parse both use MM/yyyy.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("MM/yyyy");

        mContainerMesAtual = (RelativeLayout) findViewById(R.id.container_mes_atual);
        mUtmMesAtual = (TextViewCustom) findViewById(R.id.utm_mes_atual);

        mContainerAtual = (RelativeLayout) findViewById(R.id.container_ano_atual);
        mMediaAtual = (TextViewCustom) findViewById(R.id.media_ano_atual);
        mUtmAtual = (TextViewCustom) findViewById(R.id.media_ano_atual_utm);

        mContainer1 = (RelativeLayout) findViewById(R.id.container_ano_1);
        mMedia1 = (TextViewCustom) findViewById(R.id.media_ano_1);
        mUtm1 = (TextViewCustom) findViewById(R.id.media_ano_utm_1);

        mContainer2 = (RelativeLayout) findViewById(R.id.container_ano_2);
        mMedia2 = (TextViewCustom) findViewById(R.id.media_ano_2);
        mUtm2 = (TextViewCustom) findViewById(R.id.media_ano_utm_2);


        mAno1 = (TextView) findViewById(R.id.ano1);
        mAno2 = (TextView) findViewById(R.id.ano2);

        // The fragment is only added on first creation, because the fragment manager re-adds it
        // itself after recreation. Adding it again would stack a second chart in the same
        // container.
        if (savedInstanceState == null) {
            fragment = new PlaceholderFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        } else {
            // the chart fragment is restored by the fragment manager after recreation
            fragment = (PlaceholderFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.utm), false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes the values each time the screen comes
        // back to the foreground.
        loadUtm();
    }

    private void loadUtm() {
        // Every path out of the request calls hideProgress, in both success and failure.
        showProgress();

        Calendar calendar = Calendar.getInstance();
        mFormatDate.format(calendar.getTime());

        // The request asks for the current month in MM/yyyy form.
        String data = mFormatDate.format(calendar.getTime());

        mGlobals.mSyncService.moedas(Globals.hashLogin, data, new Callback<MoedaEntity>() {
            @Override
            public void success(MoedaEntity listaMoedaEntity, Response response) {
                // Only a non-null answer with Result equal to 1 fills the screen. Any other answer
                // leaves the views as they were, and progress is still hidden below.
                if (listaMoedaEntity != null && listaMoedaEntity.Result == 1) {
                    // The response can arrive before the fragment is attached. In that case the
                    // chart is skipped for this response while the text rows are still filled.
                    if (fragment != null && fragment.isAdded()) {
                        fragment.generateDefaultData(listaMoedaEntity.Data);
                    }

                    loadUtmMesAtual(listaMoedaEntity.Data);
                    // Counts the indiceId-0 entries already used, routing the first to the
                    // current-year row, the second to row 1 and the third to row 2. For example,
                    // with four such entries the counter reaches 4 after the third, so the fourth
                    // matches no branch and is ignored.
                    int quantYearMedia = 1;
                    for (MoedaEntity.Data utm : listaMoedaEntity.Data) {
                        if (utm.indiceId == 0) {
                            if (quantYearMedia == 1) {
                                quantYearMedia += 1;
                                loadMediaUtm(mContainerAtual, mMediaAtual, mUtmAtual, utm);
                            } else if (quantYearMedia == 2) {
                                quantYearMedia += 1;
                                loadMediaUtm(mContainer1, mMedia1, mUtm1, utm);
                            } else if (quantYearMedia == 3) {
                                quantYearMedia += 1;
                                loadMediaUtm(mContainer2, mMedia2, mUtm2, utm);
                            }
                        }
                    }
                }

                UtmActivity.this.hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                UtmActivity.this.hideProgress();
                UtmActivity.this.mGlobals.showMessageService(UtmActivity.this, error);
            }
        });
    }

    /**
     * Scans from the end of the list, so the indiceId-10 entry shown is the last one in list
     * order. An empty list runs no iteration and leaves the container untouched.
     */
    private void loadUtmMesAtual(List<MoedaEntity.Data> data) {
        for (int index = (data.size() - 1); index >= 0; index = index - 1) {
            if (index == -1) {
                break;
            }
            MoedaEntity.Data utmMesAtua = data.get(index);
            if (utmMesAtua.indiceId == 10) {
                mContainerMesAtual.setVisibility(View.VISIBLE);
                mUtmMesAtual.setText(utmMesAtua.valorFomatado);
                break;
            }
        }
    }

    /**
     * The label reads media_do_ano when competencia equals the current year's four digits, and
     * otherwise media_de followed by the competencia text as received.
     */
    private void loadMediaUtm(RelativeLayout container, TextViewCustom media, TextViewCustom valorUtm, MoedaEntity.Data utm) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String anoAtual = calendar.get(Calendar.YEAR) + "";

        container.setVisibility(View.VISIBLE);
        media.setText(anoAtual.equalsIgnoreCase(utm.competencia) ? getString(R.string.media_do_ano) : getString(R.string.media_de) + " " + utm.competencia);
        valorUtm.setText(utm.valorFomatado);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Hosts the chart. generateDefaultData needs onCreateView to have run first, since chart and
     * mActivity are only assigned there, which is why the activity checks isAdded before calling
     * it.
     */
    public static class PlaceholderFragment extends Fragment {

        private UtmActivity mActivity;
        private ColumnChartView chart;
        private ColumnChartData data;
        private boolean hasAxes = true;
        private boolean hasAxesNames = true;

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);
            View rootView = inflater.inflate(R.layout.fragment_column_chart, container, false);
            mActivity = (UtmActivity) getActivity();
            chart = (ColumnChartView) rootView.findViewById(R.id.chart);
            chart.setOnValueTouchListener(new ValueTouchListener());

            return rootView;
        }

        /**
         * Parses with the activity's MM/yyyy format and re-formats the month as a short name in
         * the default locale. Empty or unparseable input yields an empty label.
         */
        private String getMonthName_Abbr(String data) {
            if (TextUtils.isEmpty(data)) {
                return "";
            }

            String monthName_Abbr = "";
            try {
                Date date = mActivity.mFormatDate.parse(data);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                monthName_Abbr = new SimpleDateFormat("MMM").format(cal.getTime());
            } catch (ParseException e) {
            }

            return monthName_Abbr;
        }

        /**
         * Uses the same parse and returns 0 for empty or unparseable input. A 0 here can then be
         * taken as ano1, since 0 is also the "not set yet" marker below.
         */
        private int getYear(String data) {
            if (TextUtils.isEmpty(data)) {
                return 0;
            }

            int year = 0;
            try {
                Date date = mActivity.mFormatDate.parse(data);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                year = cal.get(Calendar.YEAR);
            } catch (ParseException e) {
            }

            return year;
        }

        /**
         * Builds one column per monthly UTM value, colored by year.
         */
        public void generateDefaultData(List<MoedaEntity.Data> data) {

            // Each AxisValue carries the same index as the column added in the same pass, so month
            // labels line up with columns.
            List<AxisValue> axisValues = new ArrayList<>();

            List<Column> columns = new ArrayList<>();
            List<SubcolumnValue> values;

            int ano1 = 0, ano2 = 0;

            int index = 0;
            // Only indiceId-10 entries produce columns, and index counts those columns rather than
            // list positions.
            for (MoedaEntity.Data utm : data) {
                if (utm.indiceId == 10) {
                    int ano = getYear(utm.competencia);
                    String mes = this.getMonthName_Abbr(utm.competencia);
                    axisValues.add(new AxisValue(index, mes.toCharArray()));

                    values = new ArrayList<SubcolumnValue>();

                    // The first year seen becomes ano1 and its columns get chart_color_impar.
                    // Every other year gets chart_color_par, and ano2 records the first differing
                    // year. For example, years A, A, B, B, C give ano1 = A and ano2 = B, and C is
                    // drawn in the same color as B.
                    if (ano1 == 0) {
                        ano1 = ano;
                    }

                    if (ano1 == ano) {
                        values.add(new SubcolumnValue((float) utm.valor, getResources().getColor(R.color.chart_color_impar)));
                    } else {
                        values.add(new SubcolumnValue((float) utm.valor, getResources().getColor(R.color.chart_color_par)));
                        if (ano2 == 0) {
                            ano2 = ano;
                        }
                    }

                    Column column = new Column(values);
                    SimpleColumnChartValueFormatter formatter = new SimpleColumnChartValueFormatter();
                    formatter.setDecimalDigitsNumber(2);
                    column.setFormatter(formatter);
                    // Values stay hidden and appear with two decimals only for the selected
                    // column.
                    column.setHasLabels(false);
                    column.setHasLabelsOnlyForSelected(true);
                    columns.add(column);
                    chart.setValueSelectionEnabled(true);
                    index += 1;
                }
            }

            // With only one year in the data, ano2 stays 0 and the label shows "0".
            mActivity.mAno1.setText(ano1 + "");
            mActivity.mAno2.setText(ano2 + "");

            this.data = new ColumnChartData(columns);

            // The X axis carries the month abbreviations. The Y axis is configured, but the left
            // axis is set to null so it is not drawn.
            if (hasAxes) {
                Axis axisX = new Axis();
                Axis axisY = new Axis().setHasLines(true);
                axisY.setHasTiltedLabels(false);
                if (hasAxesNames) {
                    chart.setValueSelectionEnabled(true);
                    axisX.setValues(axisValues);
                    axisX.setName(getString(R.string.competencia));
                    axisY.setName(getString(R.string.valor_utm));
                    axisX.setTextColor(getResources().getColor(R.color.text_color_grey));
                    axisX.setTextSize(10);
                    axisY.setTextColor(getResources().getColor(R.color.text_color_grey));
                    axisY.setTextSize(10);
                }
                this.data.setAxisXBottom(axisX);
                this.data.setAxisYLeft(null);
            } else {
                this.data.setAxisXBottom(null);
                this.data.setAxisYLeft(null);
            }

            chart.setColumnChartData(this.data);
        }

        /**
         * Both callbacks are empty. Selecting a column only shows its label through
         * setHasLabelsOnlyForSelected.
         */
        private class ValueTouchListener implements ColumnChartOnValueSelectListener {
            @Override
            public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            }

            @Override
            public void onValueDeselected() {
            }
        }
    }
}
