/*
 * Lists production entries and reports a tapped entry to an IProducaoAdapterCaller. Each row shows
 * patient, date, guide and procedure, plus an optional quantity and value. getView reuses row
 * views through a RecordHolder kept in the row's tag, and on every bind stores the current record
 * in the tag of the name view. The click listener, attached once per inflated row, reads that
 * record back, so a reused row reports the entry it shows now. setData swaps the list's contents
 * in place and refreshes.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.ProducaoEntity;

import java.util.List;

public class ProducaoAdapter extends ArrayAdapter<ProducaoEntity.Data> implements Filterable {

    /**
     * Same list object the constructor received and handed to ArrayAdapter; setData changes it in
     * place.
     */
    private List<ProducaoEntity.Data> mData;

    private LayoutInflater mInflater;
    /**
     * Receives onClickProducao with the record of a tapped row; it is set only in the constructor.
     */
    private IProducaoAdapterCaller mCaller;


    public ProducaoAdapter(@NonNull Context context, List<ProducaoEntity.Data> data,
                           IProducaoAdapterCaller caller) {
        super(context, R.layout.layout_list_producao, data);
        this.mData = data;
        this.mCaller = caller;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Nullable
    @Override
    public ProducaoEntity.Data getItem(int position) {
        if (mData != null)
            return mData.get(position);

        return null;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        RecordHolder holder = null;
        ProducaoEntity.Data record = getItem(position);
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.layout_list_producao, parent, false);
            holder = new RecordHolder();
            holder.nome = convertView.findViewById(R.id.producao_nome);
            holder.data = convertView.findViewById(R.id.producao_data);
            holder.lbl_quant = convertView.findViewById(R.id.lbl_qtde);
            holder.quant = convertView.findViewById(R.id.txt_qtde);
            holder.guia = convertView.findViewById(R.id.txt_guia);
            holder.procedimento = convertView.findViewById(R.id.procedimento);
            holder.lbl_valor = convertView.findViewById(R.id.lbl_valor);
            holder.tv_valor = convertView.findViewById(R.id.tv_valor);

            // The listener is created once per inflated row, not per bind. It reaches the data
            // through the holder in the row tag and then the name view's tag, both kept current by
            // getView.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordHolder record = (RecordHolder) v.getTag();
                    if (record != null) {
                        ProducaoEntity.Data data = (ProducaoEntity.Data) record.nome.getTag();
                        mCaller.onClickProducao(data);
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Populate Data
        holder.nome.setText(record.nomePaciente);
        // The click listener depends on this tag; it is the only place the row's current record is
        // kept.
        holder.nome.setTag(record);
        holder.data.setText(record.dtRealizacao);
        // Quantity label and value use GONE, so rows without a quantity close up that space. An
        // empty or null quantidade hides both and clears the text.
        holder.lbl_quant.setVisibility(!TextUtils.isEmpty(record.quantidade) ? View.VISIBLE : View.GONE);
        holder.quant.setVisibility(!TextUtils.isEmpty(record.quantidade) ? View.VISIBLE : View.GONE);
        holder.quant.setText(!TextUtils.isEmpty(record.quantidade) ? record.quantidade : "");
        holder.guia.setText(record.nrGuia);
        // Joins code and name with " - ", so id 101 and name "Consulta" show "101 - Consulta".
        holder.procedimento.setText(record.procedimentoId + " - " + record.nomeProcedimento);

        // The value uses INVISIBLE instead of GONE, so its space is kept and rows line up whether
        // or not a value is present.
        holder.lbl_valor.setVisibility(!TextUtils.isEmpty(record.valor) ? View.VISIBLE : View.INVISIBLE);
        holder.tv_valor.setVisibility(!TextUtils.isEmpty(record.valor) ? View.VISIBLE : View.INVISIBLE);
        holder.tv_valor.setText(!TextUtils.isEmpty(record.valor) ? record.valor : "");


        return convertView;
    }


    private String getData(String dataHora) {

        String[] split = dataHora.split(" ");

        if (split != null && split.length >= 1)
            return split[0];

        return "";
    }

    private String getHora(String dataHora) {

        String[] split = dataHora.split(" ");

        if (split != null && split.length >= 2)
            return split[1];

        return "";
    }

    /**
     * A null list is ignored; otherwise the shared list's contents are replaced and the list view
     * is told to redraw.
     */
    public void setData(List<ProducaoEntity.Data> list) {
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    // Campos a serem utilizados na lista
    static class RecordHolder {
        public TextView nome;
        public TextView data;
        public TextView quant;
        public TextView guia;
        public TextView procedimento;
        public TextView lbl_quant;
        public TextView lbl_valor;
        public TextView tv_valor;
    }
}
