/*
 * Shows a ranking of requested exams in a RecyclerView. Each row holds the exam, its percentage of
 * the total, the doctor's count and the specialty average, on alternating white and tinted
 * backgrounds. onCreateViewHolder inflates a row and caches its views in a ViewHolder, and
 * onBindViewHolder fills them by position. The bound record is also stored on the row's layout
 * tag. getData exposes the backing list, and setData replaces its contents and redraws.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.IndicadoresExamesEntity;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import java.util.List;

public class Top10ExamesSolicitadosAdapter extends RecyclerView.Adapter<Top10ExamesSolicitadosAdapter.ViewHolder> {

    /**
     * Same list object the constructor received; getData hands out this very object and setData
     * changes it in place.
     */
    private List<IndicadoresExamesEntity.IndicadorMedicoTopExamesSolicitados> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private int checkedPosition = RecyclerView.NO_POSITION;

    public Top10ExamesSolicitadosAdapter(Context context, List<IndicadoresExamesEntity.IndicadorMedicoTopExamesSolicitados> data) {
        this.mData = data;
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_list_top_10_exames_solicitados, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IndicadoresExamesEntity.IndicadorMedicoTopExamesSolicitados indicador = mData.get(position);

        // Even positions are white and odd ones tinted, so the first row is white and the second
        // tinted. It is reapplied on each bind because reused holders keep the old color.
        int color = mContext.getResources().getColor(position % 2 == 0 ? android.R.color.white : R.color.background_list_secondary);
        holder.view.setBackgroundColor(color);

        holder.exame.setText(indicador.exame);
        // Appends a percent sign to the raw value, so "12.5" shows as "12.5%"; %% in the format is
        // a literal percent.
        holder.percent_relacao_total.setText(String.format("%s%%", indicador.pencentualRelacaoTotal));
        holder.quant.setText(indicador.valorMedico);
        holder.quant_media_especialidade.setText(indicador.valorMediaEspecialidade);

        // The bound record stays on the row's ConstraintLayout, so code holding that view can get
        // the entry back.
        holder.layout.setTag(indicador);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it are not announced to the
     * RecyclerView.
     */
    public List<IndicadoresExamesEntity.IndicadorMedicoTopExamesSolicitados> getData() {
        return this.mData;
    }

    /**
     * A null list is ignored; otherwise the contents are replaced in place and all rows are
     * rebound.
     */
    public void setData(List<IndicadoresExamesEntity.IndicadorMedicoTopExamesSolicitados> list) {
        if (list != null){
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view;
        TextViewCustom exame;
        TextViewCustom percent_relacao_total;
        TextViewCustom quant;
        TextViewCustom quant_media_especialidade;
        ConstraintLayout layout;

        /**
         * Finds the row layout and its four text views once, so binding only sets values.
         */
        ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            this.layout = itemView.findViewById(R.id.cl_top_10_exames);
            this.exame = itemView.findViewById(R.id.label_exame);
            this.percent_relacao_total = itemView.findViewById(R.id.label_percent_relacao_total);
            this.quant = itemView.findViewById(R.id.label_quant);
            this.quant_media_especialidade = itemView.findViewById(R.id.label_quant_media_especialidade);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
