/*
 * Binds IndicadorTop10FinanceiroEntity.Data items into layout_list_top_chart rows, where a rounded
 * progress bar compares an exam's current value with its reference value and both are printed as
 * percentages. Rows follow the recycle pattern: child views are looked up once into a RecordHolder
 * kept as the row tag. The bound item is stored on the exam TextView's tag for the click listener
 * attached at inflation, which forwards it to ITopExamesCaller. The cor code chooses only the
 * bar's fill color, and setData refills the adapter's own list in place.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.IndicadorTop10FinanceiroEntity;
import br.coop.unimed.cooperado.helper.Validacao;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.github.mikephil.charting.charts.HorizontalBarChart;

import java.text.DecimalFormat;
import java.util.List;

public class TopExamesChartAdapter extends ArrayAdapter<IndicadorTop10FinanceiroEntity.Data> implements Filterable {


    private Context mContext;
    /**
     * Shared with the superclass; getCount, getItem and setData all operate on this one instance.
     */
    private List<IndicadorTop10FinanceiroEntity.Data> mData;
    private LayoutInflater mInflater;
    private ITopExamesCaller mCaller;


    public TopExamesChartAdapter(Context context,
                                 List<IndicadorTop10FinanceiroEntity.Data> data,
                                 ITopExamesCaller caller) {
        super(context, R.layout.layout_list_top_chart, data);
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public IndicadorTop10FinanceiroEntity.Data getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        IndicadorTop10FinanceiroEntity.Data item = getItem(position);

        final TopExamesChartAdapter.RecordHolder holder;

        if (view == null) {

            view = mInflater.inflate(R.layout.layout_list_top_chart, parent, false);

            holder = new RecordHolder();

            holder.exame = (TextView) view.findViewById(R.id.txt_exame);
            holder.chart = (HorizontalBarChart) view.findViewById(R.id.chart1);
            holder.progress = (RoundCornerProgressBar) view.findViewById(R.id.progress_bar);
            holder.valorAtual = (TextView) view.findViewById(R.id.txt_valor_atual);
            holder.valorRef = (TextView) view.findViewById(R.id.txt_valor_ref);

            // Attached once per inflated row; it finds the item through the row tag and then
            // holder.exame's tag, so it always reports the item bound most recently.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopExamesChartAdapter.RecordHolder holder =
                            (TopExamesChartAdapter.RecordHolder)v.getTag();
                    if (holder != null) {
                        IndicadorTop10FinanceiroEntity.Data dataItem =
                                (IndicadorTop10FinanceiroEntity.Data)holder.exame.getTag();
                        if (dataItem != null) {
                            mCaller.onClick(dataItem);
                        }
                    }
                }
            });

            view.setTag(holder);

        } else {
            holder = (TopExamesChartAdapter.RecordHolder) view.getTag();
        }

        // Rewritten on every bind so a recycled row's click reports its current item.
        holder.exame.setTag(item);

        holder.exame.setText(item.exame);

        // 1 = green, 2 = yellow, 3 = red; non-numeric values fall back to green
        int cor = Validacao.isNumerico(item.cor) ? Integer.valueOf(item.cor) : 1;

        // These defaults, green fill and black text, stay in effect when cor is outside 1 to 3.
        // Every value here is recomputed on each bind, so no styling leaks from a recycled row.
        int progressColor = mContext.getResources().getColor(R.color.background_verde);
        int txtColor = mContext.getResources().getColor(R.color.text_color_black);

        if (cor == 1) {
            progressColor = mContext.getResources().getColor(R.color.background_verde);
        } else if (cor == 2) {
            progressColor = mContext.getResources().getColor(R.color.background_amarelo);
            txtColor = mContext.getResources().getColor(R.color.text_color_black);
        } else if (cor == 3) {
            progressColor = mContext.getResources().getColor(R.color.background_vermelho);
        }

        // Both values are scaled to percentages before use, so the bar's maximum is the reference
        // percentage and its progress is the current one. For example, a reference of 0.5 and a
        // current value of 0.25 give max 50 and progress 25, a half-filled bar.
        float vlrReferencia = formatValues(item.valorRefer);
        float vlrAtual = formatValues(item.valorAtual);

        int bgColor = mContext.getResources().getColor(R.color.background_color_grey);

        holder.progress.setProgressColor(progressColor);
        holder.progress.setProgressBackgroundColor(bgColor);
        holder.progress.setMax(vlrReferencia);
        holder.progress.setTextDirection(RoundCornerProgressBar.TEXT_DIRECTION_LTR);
        holder.progress.setProgress(vlrAtual);

        // The pattern keeps at most two decimals and drops trailing zeros, so 25.0 prints as 25
        // and 12.34 as 12.34.
        DecimalFormat df = new DecimalFormat("###.##");

        holder.valorAtual.setText(df.format(vlrAtual) + "%");
        holder.valorAtual.setTextColor(txtColor);

        holder.valorRef.setText(df.format(vlrReferencia) + "%");
        holder.valorRef.setTextColor(txtColor);

        return view;
    }

    /**
     * Uses the same parsing as the list adapter but returns the raw percentage number. For
     * example, "0,1234" becomes 0.1234 and then 12.34, and input Validacao.isNumerico rejects
     * yields 0.
     */
    protected float formatValues(String valor) {
        float vlr = Validacao.isNumerico(valor) ? Float.valueOf(valor.replace(",", ".")) : 0;
        return vlr * 100;
    }

    /**
     * Null is ignored; otherwise mData's contents are replaced and the list is told to rebind.
     */
    public void setData(List<IndicadorTop10FinanceiroEntity.Data> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Per-row view cache stored in the row tag.
     */
    static class RecordHolder {

        public HorizontalBarChart chart;
        public RoundCornerProgressBar progress;
        public TextView exame;
        public TextView valorRef;
        public TextView valorAtual;

    }
}
