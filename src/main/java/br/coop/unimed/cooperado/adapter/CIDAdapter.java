/*
 * Lists CID entries, with a code and a description per row on alternating white and
 * secondary-color backgrounds. Rows are recycled through a RecordHolder kept in the view tag.
 * setData refills the list shared with ArrayAdapter, and getData returns that same list.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.CIDEntity;

import java.text.SimpleDateFormat;
import java.util.List;

public class CIDAdapter extends ArrayAdapter<CIDEntity.Data>
{
    private SimpleDateFormat mFormatDate;
    private List<CIDEntity.Data> mData;
    private Context mContext;
    private LayoutInflater mInflater;

	public CIDAdapter(Context context, List<CIDEntity.Data> dados)
	{
        super(context, R.layout.layout_list_cid, dados);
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
	public CIDEntity.Data getItem(int position)
	{
		// Returns null only when no list was given; otherwise the position must be within the
		// list.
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
        CIDEntity.Data item = getItem(position);

        RecordHolder holder = null;
        if (convertView == null)
        {
            convertView = mInflater.inflate (R.layout.layout_list_cid, parent, false);
            holder = new RecordHolder();

            holder.codigo = (TextView) convertView.findViewById(R.id.txt_codigo);
            holder.descricao = (TextView) convertView.findViewById(R.id.txt_descricao);
            convertView.setTag(holder);
        }
        else
        {
            holder = (RecordHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row may come from a position of the other parity.
        // Even positions are white, so position 0 is white and position 1 uses the secondary
        // color.
        convertView.setBackgroundColor(mContext.getResources().getColor((position%2 == 0) ? android.R.color.white : R.color.background_list_secondary));

        //set your data to be displayed here
        holder.codigo.setText(item.codigo);
        holder.descricao.setText(item.descricao);

        return convertView;
    }

    /**
     * Caches the row's two text views so the lookup runs only when a row is inflated.
     */
    static class RecordHolder
    {
        public TextView codigo;
        public TextView descricao;
    }

    /**
     * A null list leaves the contents unchanged; otherwise they are replaced and the list redraws.
     */
    public void setData(List<CIDEntity.Data> data)
    {
        if (data != null)
        {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it appear only
     * after notifyDataSetChanged.
     */
    public List<CIDEntity.Data> getData()
    {
        return mData;
    }
}
