/*
 * Shows scoring axes in a list, one row per axis with its number, title and maximum, and under it
 * a nested vertical list of item rows built in code. getView reuses row views through a
 * RecordHolder kept in the row's tag. It then calls fillLayout to rebuild the nested LinearLayout
 * from the axis's items plus an optional balance row. setData replaces the contents of the list
 * the adapter was built with and refreshes the attached views.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.PontosEntity;

import java.util.Iterator;
import java.util.List;

public class PontuacaoAdapter  extends ArrayAdapter<PontosEntity.Data.Eixos> implements Filterable {

    /**
     * Same list object passed to the constructor and to ArrayAdapter, so setData changes the
     * caller's list in place.
     */
    private List<PontosEntity.Data.Eixos> mData;
    private Context mContext;
    private LayoutInflater mInflater;


    public PontuacaoAdapter(@NonNull Context context, List<PontosEntity.Data.Eixos> data) {
        super(context, R.layout.layout_list_pontos, data);
        this.mData = data;
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // The count is read straight from the list size.
        return mData.size();
    }

    @Nullable
    @Override
    public PontosEntity.Data.Eixos getItem(int position) {
        if (mData != null)
            return mData.get(position);

        return null;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        RecordHolder holder = null;
        PontosEntity.Data.Eixos record = getItem(position);
        // A null convertView means there is no row to reuse, so one is inflated, its views are
        // looked up once and cached in a RecordHolder stored as the view's tag. A reused row just
        // reads that holder back.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.layout_list_pontos, parent, false);
            holder = new RecordHolder();

            holder.pontos_eixo_numero = (TextView) convertView.findViewById(R.id.pontos_eixo_numero);
            holder.pontos_eixo_titulo = (TextView) convertView.findViewById(R.id.pontos_eixo_titulo);
            holder.pontos_eixo_maximo = (TextView) convertView.findViewById(R.id.pontos_eixo_maximo);
            holder.itens = convertView.findViewById(R.id.itens);

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Populate Data
        int number = position + 1;
        // Axis labels count from one, so position 0 shows "EIXO 1" and position 2 shows "EIXO 3".
        holder.pontos_eixo_numero.setText("EIXO " + Integer.toString(number));
        holder.pontos_eixo_titulo.setText(record.eixoTitulo);
        // Each empty part becomes "" and the two are joined by one space, so title "Máximo" with
        // value "40" gives "Máximo 40", and two empty parts give a single space.
        holder.pontos_eixo_maximo.setText((!TextUtils.isEmpty(record.eixoMaximoTitulo) ? record.eixoMaximoTitulo : "") + " "  + (!TextUtils.isEmpty(record.eixoMaximo) ? record.eixoMaximo : ""));

        // Runs on every bind, not only on inflation, because a reused row still holds the item
        // rows of the axis it showed before.
        fillLayout(holder.itens, record.itens, record.eixoSaldoTitulo, record.eixoSaldo);

        return convertView;
    }

    /**
     * Rebuilds the container's children: one inflated row per item, then the balance row, with one
     * counter i striping rows across both parts.
     */
    private void fillLayout(LinearLayout view, List<PontosEntity.Data.Eixos.Itens> itens, String eixoSaldoTitulo, String eixoSaldo) {

        int i = 0;
        // Clears rows left from the axis this container showed last; without it a reused row would
        // append new items after the old ones.
        view.removeAllViews();

        for (PontosEntity.Data.Eixos.Itens item : itens) {

            View layout = mInflater.inflate(R.layout.layout_list_pontos_itens, null, false);

            // i goes up before the test, so the first row (i = 1) is tinted, the second (i = 2)
            // keeps the layout's own background, and so on. Each row is freshly inflated, so no
            // tint carries over.
            i++;

            // Only rows at even (zero-based) positions get a background color
            if (i % 2 != 0) {
                int color = mContext.getResources().getColor(i % 2 != 0 ? R.color.background_list_secondary : android.R.color.white);
                layout.setBackgroundColor(color);
            }

            TextView item_titulo = (TextView) layout.findViewById(R.id.pontos_item_titulo);
            TextView item_saldo = (TextView) layout.findViewById(R.id.pontos_item_saldo);

            item_titulo.setText(item.itemTitulo);
            item_saldo.setText(item.itemSaldo);

            view.addView(layout);

        }

        // The balance row is added only when both title and value are non-empty. It continues the
        // stripe count, so after three items it gets i = 4 and stays untinted.
        if (!TextUtils.isEmpty(eixoSaldoTitulo) && !TextUtils.isEmpty(eixoSaldo)) {

            View layout = mInflater.inflate(R.layout.layout_list_pontos_itens, null, false);

            i++;
            if (i % 2 != 0) {
                int color = mContext.getResources().getColor(i % 2 != 0 ? R.color.background_list_secondary : android.R.color.white);
                layout.setBackgroundColor(color);
            }

            TextView item_titulo = (TextView) layout.findViewById(R.id.pontos_item_titulo);
            TextView item_saldo = (TextView) layout.findViewById(R.id.pontos_item_saldo);

            item_titulo.setText(eixoSaldoTitulo);
            item_saldo.setText(eixoSaldo);

            view.addView(layout);

        }

    }


    // Campos a serem utilizados na lista
    static class RecordHolder {
        public TextView pontos_eixo_numero;
        public TextView pontos_eixo_titulo;
        public TextView pontos_eixo_maximo;
        public LinearLayout itens;
    }

    /**
     * A null list is ignored; otherwise the old entries are dropped, the new ones copied in and
     * the views refreshed.
     */
    public void setData(List<PontosEntity.Data.Eixos> list) {
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

}
