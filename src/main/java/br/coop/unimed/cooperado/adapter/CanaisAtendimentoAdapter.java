/*
 * Lists service channels, with each row showing the channel name, its opening hours and an online
 * or offline label. The text and icon are tinted green or grey according to the online flag. The
 * whole row container is clickable and passes the channel to the ICanaisAtendimentoCaller. One
 * click listener is attached when a row is inflated, and it finds its channel through the
 * container's tag, which getView rewrites on every bind. setData refills the list shared with
 * ArrayAdapter.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.CanaisAtendimentoEntity;

import java.util.List;

public class CanaisAtendimentoAdapter extends ArrayAdapter<CanaisAtendimentoEntity.Data> implements Filterable
{
    private List<CanaisAtendimentoEntity.Data> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Receives the channel of the tapped row; the click listener calls it directly.
     */
    private ICanaisAtendimentoCaller mCaller;

	public CanaisAtendimentoAdapter(Context context, List<CanaisAtendimentoEntity.Data> dados, ICanaisAtendimentoCaller caller)
	{
        super(context, R.layout.layout_list_canal_atendimento, dados);
        mData = dados;
        mContext = context;
        mCaller = caller;
        
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}
	
	@Override
	public CanaisAtendimentoEntity.Data getItem(int position)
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
        CanaisAtendimentoEntity.Data item = getItem(position);

        RecordHolder holder = null;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.layout_list_canal_atendimento, parent, false);
            holder = new RecordHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.canal_atendimento_image);
            holder.nome = (TextView) convertView.findViewById(R.id.canal_atendimento_nome);
            holder.horario = (TextView) convertView.findViewById(R.id.canal_atendimento_horario);
            holder.status = (TextView) convertView.findViewById(R.id.canal_atendimento_status);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container_canal);
            // Created once per inflated row rather than on each bind. It reads the channel from
            // the tag instead of capturing item, which would be out of date once the row is
            // recycled.
            holder.container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CanaisAtendimentoEntity.Data data =  (CanaisAtendimentoEntity.Data)v.getTag();
                    // The call is skipped when the container has no channel tag.
                    if(data != null)
                    {
                        mCaller.onClick(data);
                    }
                }
            });

            convertView.setTag(holder);
        }
        else
        {
            holder = (RecordHolder) convertView.getTag();
        }

        // Must run on every bind, including for recycled rows, so the listener above reports the
        // channel this row now shows.
        holder.container.setTag(item);

        //set your data to be displayed here
        holder.nome.setText(item.nomeCanal);
        // Every color depending on online is set in both states, because a recycled row may still
        // carry the other state's colors. The hours turn plain grey when online and lighter grey
        // when offline, while the name and status turn green when online.
        holder.nome.setTextColor(mContext.getResources().getColor(item.online ? R.color.text_color_green : R.color.text_color_grey_litle));

        holder.horario.setText(item.periodoAtendimento);
        holder.horario.setTextColor(mContext.getResources().getColor(item.online ? R.color.text_color_grey : R.color.text_color_grey_litle));

        holder.status.setText(item.online ? mContext.getString(R.string.online_) : mContext.getString(R.string.offline_));
        holder.status.setTextColor(mContext.getResources().getColor(item.online ? R.color.text_color_green : R.color.text_color_grey_litle));
        // SRC_IN keeps the icon's shape and replaces its color with the online or offline color.
        holder.image.setColorFilter(ContextCompat.getColor(mContext, item.online ? R.color.text_color_green : R.color.text_color_grey_litle), android.graphics.PorterDuff.Mode.SRC_IN);

        return convertView;
    }

    static class RecordHolder
    {
        public ImageView image;
        public TextView nome;
        public TextView horario;
        public TextView status;
        public LinearLayout container;
    }

    /**
     * A null list is ignored; otherwise the contents are replaced in place and the list redraws.
     */
    public void setData(List<CanaisAtendimentoEntity.Data> data)
    {
        if (data != null)
        {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }
}
