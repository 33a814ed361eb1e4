/*
 * Drives a RecyclerView of main-screen buttons, each showing a title and an optional icon taken
 * from a DrawerLayoutEntity's row. onBindViewHolder stores the bound entity as the icon view's
 * tag. The ViewHolder's click handler reads that tag back to tell the IButonMainCaller which entry
 * was tapped. setData refills the list in place.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.DrawerLayoutEntity;

import java.util.List;

public class ButtonMainRecyclerViewAdapter extends RecyclerView.Adapter<ButtonMainRecyclerViewAdapter.ViewHolder>
{
    private List<DrawerLayoutEntity> mData;
    private LayoutInflater mInflater;
    private IButonMainCaller mCaller;

    /**
     * Receives the entry whose button was tapped, as stored in the icon's tag at the last bind.
     */
    public interface IButonMainCaller
    {
        public void onClick(DrawerLayoutEntity button);
    }


    public ButtonMainRecyclerViewAdapter(Context context, List<DrawerLayoutEntity> data, IButonMainCaller caller)
    {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mCaller = caller;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.layout_button_main, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        DrawerLayoutEntity row = mData.get(position);
        holder.titulo.setText(row.row.nome);
        // Only a positive value is used as a drawable resource id. Otherwise the image is
        // cleared.
        if(row.row.icone > 0)
        {
            holder.icone.setImageResource(row.row.icone);
        }
        else
        {
            holder.icone.setImageDrawable(null);
        }
        // The tag is the only link between a row view and its entity, and the click handler
        // depends on it. It must be set on every bind because rows are recycled.
        holder.icone.setTag(row);
    }

    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView titulo;
        ImageView icone;

        ViewHolder(View itemView)
        {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.text_button);
            icone = (ImageView) itemView.findViewById(R.id.image_button);
            // The whole row is clickable, not just the icon.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // Clicks are ignored when no caller is registered. The icon is found from the clicked
            // row view, so its tag holds the entry from that row's most recent bind.
            if(mCaller != null)
            {
                ImageView icone = (ImageView) view.findViewById(R.id.image_button);
                if(icone != null)
                {
                    mCaller.onClick((DrawerLayoutEntity) icone.getTag());
                }
            }
        }
    }

    /**
     * A null list is ignored; otherwise the same list object is cleared and refilled before a full
     * redraw.
     */
    public void setData(List<DrawerLayoutEntity> data)
    {
        if(data != null)
        {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up an entry by adapter position; a position outside the list throws.
     */
    DrawerLayoutEntity getItem(int id)
    {
        return mData.get(id);
    }
}
