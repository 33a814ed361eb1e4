/*
 * Binds the header lines of a quota summary to a RecyclerView, one row per entry with a
 * description and a value on alternating white and tinted backgrounds. onCreateViewHolder inflates
 * the row and caches its views in a ViewHolder, and onBindViewHolder fills them by position.
 * setData replaces the contents of the list passed to the constructor and redraws every row.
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
import br.coop.unimed.cooperado.entity.QuotaParteEntity;

import java.util.List;

public class QuotaParteCabecalhoAdapter extends RecyclerView.Adapter<QuotaParteCabecalhoAdapter.ViewHolder> {

    /**
     * Same list object the constructor received; it is read and changed directly, not copied.
     */
    private List<QuotaParteEntity.Data.Cabecalho> mData;
    private LayoutInflater mInflater;
    private DashboardRecyclerViewAdapter.IDashboardCaller mCaller;
    private Context mContext;

    public QuotaParteCabecalhoAdapter(Context context, List<QuotaParteEntity.Data.Cabecalho> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_cabecalho_quota_parte, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QuotaParteEntity.Data.Cabecalho dataQuotaParte = mData.get(position);

        // Even positions are white and odd ones tinted, so position 1 is tinted. It is reset on
        // each bind since reused holders keep their old color.
        int color = mContext.getResources().getColor(position % 2 == 0 ? android.R.color.white : R.color.background_list_secondary);
        holder.view.setBackgroundColor(color);

        // Text goes into txt_descricao and the value into txt_valor.
        holder.item.setText(dataQuotaParte.item);
        holder.valor.setText(dataQuotaParte.valor);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null list leaves the rows as they are; otherwise the old entries are cleared, the new ones
     * added and all rows rebound.
     */
    public void setData(List<QuotaParteEntity.Data.Cabecalho> list) {
        if (list != null){
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the shared list without a bounds check, so the position must be in range.
     */
    public QuotaParteEntity.Data.Cabecalho getItem(int position) {
        return mData.get(position);
    }

    // ---------------------------------------------------------------------------------------------

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view;
        TextView valor;
        TextView item;

        /**
         * Caches the row's views once so binding does not search the view tree again.
         */
        ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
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
