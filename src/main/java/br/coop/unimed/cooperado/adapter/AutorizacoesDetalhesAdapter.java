/*
 * Shows an authorization's history entries in a list, with one row per entry giving its event date
 * and a status text colored by status. The list given to the constructor is kept as mData and also
 * handed to ArrayAdapter, so getCount and getItem read the same list that setData refills in
 * place. getView recycles rows through a RecordHolder kept in the view tag. It also saves the
 * status view's original text colors, so rows with an unknown status can be put back to them.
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

public class AutorizacoesDetalhesAdapter extends ArrayAdapter<AutorizacaoEntity.Data.Historico>
{
    /**
     * This is the same list instance passed to the superclass; setData changes its contents
     * instead of replacing the reference.
     */
    private List<AutorizacaoEntity.Data.Historico> mData;
    private Context mContext;
    private LayoutInflater mInflater;

	public AutorizacoesDetalhesAdapter(Context context, List<AutorizacaoEntity.Data.Historico> dados)
	{
        super(context, R.layout.layout_list_autorizacoes_detalhes, dados);
        mData = dados;
        mContext = context;
        
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}
	
	@Override
	public AutorizacaoEntity.Data.Historico getItem(int position)
	{
		// Returns null only when no list was given; otherwise the position must lie in 0..size-1.
		if (mData != null)
		{
			return mData.get(position);
		}
		else
		{
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
        AutorizacaoEntity.Data.Historico item = getItem(position);

        RecordHolder holder = null;
        // A null convertView means there is no recycled row, so the row is inflated and its views
        // are looked up once. Otherwise the holder saved in the tag is reused.
        if (convertView == null)
        {
            convertView = mInflater.inflate (R.layout.layout_list_autorizacoes_detalhes, parent, false);
            holder = new RecordHolder();

            holder.autorizacao_detalhe_data = (TextView) convertView.findViewById(R.id.autorizacao_detalhe_data);
            holder.autorizacao_detalhe_status = (TextView) convertView.findViewById(R.id.autorizacao_detalhe_status);
            // Captured only when the row is inflated, before any status color is applied, so it
            // holds the layout's default colors for the final else branch.
            holder.autorizacao_detalhe_status_cores = holder.autorizacao_detalhe_status.getTextColors();

            convertView.setTag(holder);
        }
        else
        {
            holder = (RecordHolder) convertView.getTag();
        }

        //set your data to be displayed here
        holder.autorizacao_detalhe_data.setText(item.dtEvento);

        // Matching ignores case, so "negada" and "NEGADA" both turn red. Every branch sets a color
        // because a recycled row keeps its previous color. Without the reset below, a row reused
        // from an "Aprovada" entry would stay green for an unknown status.
        if(item.status.equalsIgnoreCase("Cancelada") || item.status.equalsIgnoreCase("Negada"))
        {
            holder.autorizacao_detalhe_status.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
        }
        else if(item.status.equalsIgnoreCase("Aprovada"))
        {
            holder.autorizacao_detalhe_status.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
        }
        else if(item.status.equalsIgnoreCase("Executada"))
        {
            holder.autorizacao_detalhe_status.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
        }
        else if(item.status.equalsIgnoreCase("Em estudo"))
        {
            holder.autorizacao_detalhe_status.setTextColor(mContext.getResources().getColor(R.color.text_color_yellow));
        }
        else
        {
            holder.autorizacao_detalhe_status.setTextColor(holder.autorizacao_detalhe_status_cores);
        }

        holder.autorizacao_detalhe_status.setText(item.status);

        return convertView;
    }

    static class RecordHolder
    {
        public TextView autorizacao_detalhe_data;
        public TextView autorizacao_detalhe_status;
        public ColorStateList autorizacao_detalhe_status_cores;
    }

    /**
     * A null list is ignored and the current rows stay as they are; otherwise the contents are
     * replaced and the list redraws.
     */
    public void setData(List<AutorizacaoEntity.Data.Historico> data)
    {
        if (data != null)
        {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
