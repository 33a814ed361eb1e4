/*
 * Lists the procedures of an authorization, with one row per procedure showing its code, its name
 * and an authorized-over-requested quantity. Rows are recycled through a RecordHolder kept in the
 * view tag. setData refills the same list the ArrayAdapter was built with, so getCount and getItem
 * reflect those contents.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.AutorizacaoEntity;

import java.util.List;

public class AutorizacoesProcedimentosAdapter extends ArrayAdapter<AutorizacaoEntity.Data.Procedimentos>
{
    private List<AutorizacaoEntity.Data.Procedimentos> mData;
    private Context mContext;
    private LayoutInflater mInflater;

	public AutorizacoesProcedimentosAdapter(Context context, List<AutorizacaoEntity.Data.Procedimentos> dados)
	{
        super(context, R.layout.layout_list_autorizacoes_procedimentos, dados);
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
	public AutorizacaoEntity.Data.Procedimentos getItem(int position)
	{
		// Returns null only when the adapter was built without a list; otherwise the position must
		// be within the list.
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
        AutorizacaoEntity.Data.Procedimentos item = getItem(position);

        RecordHolder holder = null;
        // The row is inflated and its child views are looked up only for a new row; a recycled row
        // reuses the holder saved in its tag.
        if (convertView == null)
        {
            convertView = mInflater.inflate (R.layout.layout_list_autorizacoes_procedimentos, parent, false);
            holder = new RecordHolder();

            holder.codigo = (TextView) convertView.findViewById(R.id.txt_codigo);
            holder.nome = (TextView) convertView.findViewById(R.id.txt_nome);
            holder.status = (TextView) convertView.findViewById(R.id.txt_status);

            convertView.setTag(holder);
        }
        else
        {
            holder = (RecordHolder) convertView.getTag();
        }

        //set your data to be displayed here
        holder.codigo.setText(item.codigo);
        holder.nome.setText(item.nome);

        // The authorized amount comes first, so 2 authorized of 3 requested is shown as "2 / 3".
        // It is rewritten on every bind, so recycled rows never show stale counts.
        holder.status.setText(item.qtdAutorizada + " / " + item.qtdSolicitada);

        return convertView;
    }

    /**
     * Caches the row's text views so findViewById runs only when a row is first inflated.
     */
    static class RecordHolder
    {
        public TextView codigo;
        public TextView nome;
        public TextView quantidade;
        public TextView status;
    }

    /**
     * A null list is ignored; otherwise the contents are replaced in place and the list is asked
     * to redraw.
     */
    public void setData(List<AutorizacaoEntity.Data.Procedimentos> data)
    {
        if (data != null)
        {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
