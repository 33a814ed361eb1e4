/*
 * Binds a list of IndicadorTop10FinanceiroEntity.Data items into list rows that show an exam name,
 * a reference percentage and a current percentage, and colors the current-value block by the
 * item's cor code. getView inflates layout_list_top_exames only when no row is available for
 * reuse, and keeps the looked-up child views in a RecordHolder stored as the row tag. It also
 * stores the bound item on the exam TextView's tag, so the one click listener attached at
 * inflation can hand the row's current item to ITopExamesCaller. setData refills the same list
 * instance the adapter was built with.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.IndicadorTop10FinanceiroEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.Validacao;

import java.util.List;

public class TopExamesAdapter extends ArrayAdapter<IndicadorTop10FinanceiroEntity.Data> implements Filterable {


    private Context mContext;
    /**
     * The same list object handed to the superclass; getCount and getItem read it directly, and
     * setData mutates it in place instead of replacing the reference.
     */
    private List<IndicadorTop10FinanceiroEntity.Data> mData;
    private LayoutInflater mInflater;
    /**
     * Receives the item of whichever row the user taps.
     */
    private ITopExamesCaller mCaller;


    public TopExamesAdapter(Context context,
                             List<IndicadorTop10FinanceiroEntity.Data> data,
                             ITopExamesCaller caller) {
        super(context, R.layout.layout_list_top_exames, data);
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

        final RecordHolder holder;

        // A null view means there is no row to recycle, so the layout is inflated and its children
        // looked up once; otherwise the cached holder is reused, which avoids findViewById on
        // every scroll.
        if (view == null) {

            view = mInflater.inflate(R.layout.layout_list_top_exames, parent, false);

            holder = new RecordHolder();


            holder.exame = (TextView) view.findViewById(R.id.text_exame);
            holder.vlrEspecialidade = (TextView) view.findViewById(R.id.text_vlr_especialidade);

            holder.container_cooperado = (RelativeLayout) view.findViewById(R.id.container_cooperado);
            holder.imgCooperado = (ImageView) view.findViewById(R.id.ic_cooperado);
            holder.txtCooperado = (TextView) view.findViewById(R.id.text_cooperado);
            holder.vlrCooperado = (TextView) view.findViewById(R.id.text_vlr_cooperado);

            // The listener is attached only at inflation, so it cannot capture item. It reads the
            // holder from the row tag and the item from holder.exame's tag, which is rewritten on
            // every bind, so a recycled row reports the item it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopExamesAdapter.RecordHolder holder =
                            (TopExamesAdapter.RecordHolder)v.getTag();
                    if (holder != null) {
                        IndicadorTop10FinanceiroEntity.Data dataItem =
                                (IndicadorTop10FinanceiroEntity.Data)holder.exame.getTag();
                        if (dataItem != null) {
                            mCaller.onClick(dataItem);
                        }
                    }
                }
            });

            // Both the else branch and the click listener depend on the holder being stored as the
            // row tag.
            view.setTag(holder);

        } else {
            holder = (TopExamesAdapter.RecordHolder) view.getTag();
        }

        // 1 = green, 2 = yellow, 3 = red; non-numeric values fall back to green
        int cor = Validacao.isNumerico(item.cor) ? Integer.valueOf(item.cor) : 1;

        // Each branch sets all four properties because a recycled row may still carry another
        // color's styling. Yellow uses the black icon and black text, while green and red use
        // ic_cooperado and white text. A cor outside 1 to 3 matches no branch, so the row keeps
        // whatever styling it already had.
        if (cor == 1) {

            holder.container_cooperado.setBackgroundColor(
                    mContext.getResources().getColor(R.color.background_verde)
            );

            holder.imgCooperado.setImageDrawable(
                    mContext.getResources().getDrawable(R.drawable.ic_cooperado)
            );

            holder.txtCooperado.setTextColor(
                    mContext.getResources().getColor(R.color.text_color_white)
            );

            holder.vlrCooperado.setTextColor(
                    mContext.getResources().getColor(R.color.text_color_white)
            );
        } else if (cor == 2) {

            holder.container_cooperado.setBackgroundColor(
                    mContext.getResources().getColor(R.color.background_amarelo)
            );

            holder.imgCooperado.setImageDrawable(
                    mContext.getResources().getDrawable(R.drawable.ic_cooperado_black)
            );

            holder.txtCooperado.setTextColor(
                    mContext.getResources().getColor(R.color.text_color_black)
            );

            holder.vlrCooperado.setTextColor(
                    mContext.getResources().getColor(R.color.text_color_black)
            );
        } else if (cor == 3) {

            holder.container_cooperado.setBackgroundColor(
                    mContext.getResources().getColor(R.color.background_vermelho)
            );

            holder.imgCooperado.setImageDrawable(
                    mContext.getResources().getDrawable(R.drawable.ic_cooperado)
            );

            holder.txtCooperado.setTextColor(
                    mContext.getResources().getColor(R.color.text_color_white)
            );

            holder.vlrCooperado.setTextColor(
                    mContext.getResources().getColor(R.color.text_color_white)
            );
        }

        // This tag must be refreshed on every bind, including for reused rows, or the click
        // listener would report a previous item.
        holder.exame.setTag(item);

        holder.exame.setText(item.exame);

        holder.vlrEspecialidade.setText(formatValues(item.valorRefer));
        holder.vlrCooperado.setText(formatValues(item.valorAtual));

        return view;
    }

    /**
     * Parses a fraction that may use a comma as the decimal separator and renders it as a
     * percentage. For example, "0,25" becomes 0.25, then 25.0, which is passed to
     * Globals.formatValor and suffixed with %. Input that Validacao.isNumerico rejects is treated
     * as 0.
     */
    protected String formatValues(String valor) {
        float vlr = Validacao.isNumerico(valor) ? Float.valueOf(valor.replace(",", ".")) : 0;
        return Globals.formatValor(vlr * 100.0, true) + "%";
    }

    /**
     * A null list is ignored; otherwise the new contents are copied into mData and
     * notifyDataSetChanged makes the list rebind its visible rows.
     */
    public void setData(List<IndicadorTop10FinanceiroEntity.Data> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Per-row cache of child views, one instance per inflated row, kept in that row's tag so
     * rebinding needs no lookups.
     */
    static class RecordHolder {

        public RelativeLayout container_cooperado;
        public TextView exame;
        public TextView vlrEspecialidade;
        public TextView vlrCooperado;
        public TextView txtCooperado;
        public ImageView imgCooperado;

    }
}
