/*
 * Lists AutorizacaoEntity.Data authorizations, each row showing guide number, request date and a
 * status whose text color depends on its value. An entry with a null status is drawn as a single
 * label instead of the detail views. A row click passes the entry to IAutorizacoesCaller, read
 * from the guia view's tag that getView rewrites on every bind.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AutorizacaoEntity;

import java.util.List;

public class AutorizacoesAdapter extends ArrayAdapter<AutorizacaoEntity.Data> {

    private IAutorizacoesCaller mCaller;
    private List<AutorizacaoEntity.Data> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    public AutorizacoesAdapter(Context context, List<AutorizacaoEntity.Data> data, IAutorizacoesCaller caller) {

        // The same list object goes to the base class and into mData, so setData's in-place clear
        // and addAll change the list both read.
        super(context, R.layout.layout_list_autorizacoes, data);
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return  mData.size();
    }

    /**
     * Returns null only when mData is null; an index outside the list still throws.
     */
    @Override
    public AutorizacaoEntity.Data getItem(int position) {
        return (mData != null ? mData.get(position) : null);
    }

    @Override
    public View getView(int position, View row, ViewGroup viewGroup) {

        final AutorizacaoEntity.Data item = getItem(position);
        final RecordHolder holder;

        if (row == null) {

            row = mInflater.inflate(R.layout.layout_list_autorizacoes, viewGroup, false);

            holder = new RecordHolder();
            holder.autorizacao_guia = (TextView) row.findViewById(R.id.autorizacao_guia);
            holder.autorizacao_data_solicitacao = (TextView) row.findViewById(R.id.autorizacao_data_solicitacao);
            holder.autorizacao_status = (TextView) row.findViewById(R.id.autorizacao_status);
            holder.autorizacao_label = (TextView) row.findViewById(R.id.autorizacao_label);
            // Read before any color is applied, so it holds the inflated default that the fallback
            // branch reuses on recycled rows.
            holder.autorizacao_status_colors = holder.autorizacao_status.getTextColors();

            // The listener is set once per inflated row. The item is read from the guia view's tag
            // at click time, so a recycled row reports the entry currently bound to it.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row's tag is the holder, assigned right after this listener is set, so
                    // it is in place before any click arrives.
                    RecordHolder holder = (RecordHolder) v.getTag();

                    if (holder != null) {
                        AutorizacaoEntity.Data data = (AutorizacaoEntity.Data) holder.autorizacao_guia.getTag();
                        mCaller.onClick(data);
                    }
                }
            });

            row.setTag(holder);
        }
        else {
            holder = (RecordHolder) row.getTag();
        }

        // The status decides the row form: with a status, the three detail views show and the
        // label hides; with a null status, only the label shows.
        if (item.status != null) {

            holder.autorizacao_label.setVisibility(View.GONE);
            holder.autorizacao_guia.setVisibility(View.VISIBLE);
            holder.autorizacao_data_solicitacao.setVisibility(View.VISIBLE);
            holder.autorizacao_status.setVisibility(View.VISIBLE);
            // The entry goes on the guia view's tag so the row listener can recover it.
            holder.autorizacao_guia.setTag(item);
            holder.autorizacao_guia.setText(item.guia);

            // Status matching ignores case. Any other status uses the layout's original text color.
            if (item.status.equalsIgnoreCase("Cancelada") || item.status.equalsIgnoreCase("Negada")) {
                holder.autorizacao_status.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
            }
            else if (item.status.equalsIgnoreCase("Aprovada")) {
                holder.autorizacao_status.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
            }
            else if (item.status.equalsIgnoreCase("Executada")) {
                holder.autorizacao_status.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
            }
            else if (item.status.equalsIgnoreCase("Em estudo")) {
                holder.autorizacao_status.setTextColor(mContext.getResources().getColor(R.color.text_color_yellow));
            }
            else {
                holder.autorizacao_status.setTextColor(holder.autorizacao_status_colors);
            }

            holder.autorizacao_status.setText(item.status);
            holder.autorizacao_data_solicitacao.setText(item.dtSolicitacao);
        }

        else {
            holder.autorizacao_guia.setVisibility(View.GONE);
            holder.autorizacao_data_solicitacao.setVisibility(View.GONE);
            holder.autorizacao_status.setVisibility(View.GONE);
            holder.autorizacao_label.setVisibility(View.VISIBLE);
            // Still tagged, so clicking a label row also reports its entry to the caller.
            holder.autorizacao_guia.setTag(item);
        }

        return row;
    }

    /**
     * A null list is ignored and leaves the current rows in place. Otherwise the contents are
     * replaced in place and the view is refreshed.
     */
    public void setData(List<AutorizacaoEntity.Data> data) {

        if (data != null) {

            mData.clear();
            mData.addAll(data);

            notifyDataSetChanged();
        }
    }

    static class RecordHolder{
        public TextView autorizacao_guia;
        public TextView autorizacao_data_solicitacao;
        public TextView autorizacao_status;
        public TextView autorizacao_label;
        public ColorStateList autorizacao_status_colors;
    }
}
