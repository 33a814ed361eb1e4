/*
 * Binds quota contribution entries to a RecyclerView, one row per entry showing date, amount and
 * status on alternating white and tinted backgrounds. onCreateViewHolder inflates a row and caches
 * its text views in a ViewHolder. onBindViewHolder fills them by position. setData replaces the
 * contents of the list given to the constructor and triggers a full redraw.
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

public class QuotaParteAporteAdapter extends RecyclerView.Adapter<QuotaParteAporteAdapter.ViewHolder> {

    /**
     * Same list object the constructor received; binding, setData and getItem all work on it
     * directly.
     */
    private List<QuotaParteExtratoAporteEntity.Data.Aporte> mData;
    private LayoutInflater mInflater;
    private DashboardRecyclerViewAdapter.IDashboardCaller mCaller;
    private Context mContext;

    public QuotaParteAporteAdapter(Context context, List<QuotaParteExtratoAporteEntity.Data.Aporte> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_aporte_quota_parte, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QuotaParteExtratoAporteEntity.Data.Aporte aporte = mData.get(position);

        // Even positions are white and odd ones tinted, so position 0 is white and position 3 is
        // tinted. It is set on every bind because a reused holder keeps the color of its last
        // position.
        int color = mContext.getResources().getColor(position % 2 == 0 ? android.R.color.white : R.color.background_list_secondary);
        holder.view.setBackgroundColor(color);

        holder.data.setText(aporte.data);
        // The amount is written to the txt_descricao view held in item, and the status to the
        // txt_valor view held in valor.
        holder.item.setText(aporte.valor);
        holder.valor.setText(aporte.status);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null list is ignored; otherwise entries are replaced in place and every row is rebound.
     */
    public void setData(List<QuotaParteExtratoAporteEntity.Data.Aporte> list) {
        if (list != null){
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * No bounds check, so position must lie within the current list.
     */
    public QuotaParteExtratoAporteEntity.Data.Aporte getItem(int position) {
        return mData.get(position);
    }

    // ---------------------------------------------------------------------------------------------

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view;
        TextView data;
        TextView valor;
        TextView item;

        /**
         * Views are looked up once per holder so that each bind only sets text and color.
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
