/*
 * Binds quota statement entries to a RecyclerView, one row per entry with date, description and
 * value on alternating white and tinted backgrounds. onCreateViewHolder inflates a row and caches
 * its text views in a ViewHolder. onBindViewHolder fills them from the entry at that position.
 * setData replaces the entries in the list handed to the constructor and redraws everything.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.entity.QuotaParteExtratoAporteEntity;

import java.util.List;

public class QuotaParteExtratoAdapter extends RecyclerView.Adapter<QuotaParteExtratoAdapter.ViewHolder> {

    /**
     * Same list object the constructor received; setData and getItem read and change it directly.
     */
    private List<QuotaParteExtratoAporteEntity.Data.Extrato> mData;
    private LayoutInflater mInflater;
    private DashboardRecyclerViewAdapter.IDashboardCaller mCaller;
    private Context mContext;

    public QuotaParteExtratoAdapter(Context context, List<QuotaParteExtratoAporteEntity.Data.Extrato> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_extrato_quota_parte, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QuotaParteExtratoAporteEntity.Data.Extrato extrato = mData.get(position);

        // Even positions are white and odd ones tinted: position 0 is white, position 5 is tinted.
        // It is set on every bind because holders are reused across positions.
        int color = mContext.getResources().getColor(position % 2 == 0 ? android.R.color.white : R.color.background_list_secondary);
        holder.view.setBackgroundColor(color);

        // Date, description and value map to txt_data, txt_descricao and txt_valor in that order.
        holder.data.setText(extrato.data);
        holder.item.setText(extrato.descricao);
        holder.valor.setText(extrato.valor);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null list is ignored; otherwise entries are replaced in place and notifyDataSetChanged
     * rebinds every visible row.
     */
    public void setData(List<QuotaParteExtratoAporteEntity.Data.Extrato> list) {
        if (list != null){
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * No bounds check, so position must be a valid index in the current list.
     */
    public QuotaParteExtratoAporteEntity.Data.Extrato getItem(int position) {
        return mData.get(position);
    }

    // ---------------------------------------------------------------------------------------------

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view;
        TextView data;
        TextView valor;
        TextView item;

        /**
         * The three text views are found once here and reused on every bind of this holder.
         */
        ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            this.data = itemView.findViewById(R.id.txt_data);
            this.item = itemView.findViewById(R.id.txt_descricao);
            this.valor = itemView.findViewById(R.id.txt_valor);
        }

        @Override
        public void onClick(View v) {
            if (mCaller != null) {
                TextView titulo = v.findViewById(R.id.txt_titulo);
                if (titulo != null)
                    mCaller.onClickCard((LoginEntity.Card) titulo.getTag());
            }
        }
    }


}
