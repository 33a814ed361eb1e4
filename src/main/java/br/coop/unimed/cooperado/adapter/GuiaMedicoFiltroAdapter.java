/*
 * Shows a RecyclerView list of filter suggestions in which each entry is drawn as a divider line,
 * a heading or a selectable text. Tapping a selectable entry sends its text to
 * IGuiaMedicoFiltroAdapterCaller, while taps on headings and dividers do nothing. setData replaces
 * the contents inside the list object passed to the constructor, and getData returns that same
 * list.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;

import java.util.List;

public class GuiaMedicoFiltroAdapter extends RecyclerView.Adapter<GuiaMedicoFiltroAdapter.MyViewHolder> {


    public interface IGuiaMedicoFiltroAdapterCaller {
        public void onGuiaMedicoFiltroAdapterClick(String valorFiltro);
    }

    /**
     * This is the caller's own list object. setData clears and refills it rather than swapping in
     * a new one.
     */
    protected List<GuiaMedicoEntity.GuiaMedicoList> mData;

    private Context        mContext;
    private LayoutInflater mInflater;

    public IGuiaMedicoFiltroAdapterCaller mCaller;

    public GuiaMedicoFiltroAdapter(Context context, List<GuiaMedicoEntity.GuiaMedicoList> data, IGuiaMedicoFiltroAdapterCaller caller) {
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = mInflater.inflate(R.layout.layout_list_guia_medico, parent, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // All three views are hidden first because holders are reused, and then exactly one of
        // them is shown. The line flag takes priority over the heading flag.
        final GuiaMedicoEntity.GuiaMedicoList item = mData.get(position);

        holder.linha.setVisibility(View.GONE);
        holder.titulo.setVisibility(View.GONE);
        holder.texto.setVisibility(View.GONE);

        if (item.line) {
            holder.linha.setVisibility(View.VISIBLE);
        }else {
            if (item.titulo) {
                holder.titulo.setText(item.texto);
                holder.titulo.setVisibility(View.VISIBLE);
            } else {
                holder.texto.setText(item.texto);
                holder.texto.setVisibility(View.VISIBLE);
            }
        }

        holder.clAutocomplete.setTag(item);
        // The listener is recreated on every bind and captures this item, so a reused holder
        // always reports its current entry.
        holder.clAutocomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((!item.titulo) && (!item.line)) {
                    mCaller.onGuiaMedicoFiltroAdapterClick(item.texto);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id for any non-null entry, and a null entry gets
        // NO_ID.
        if (mData != null) {
            if (mData.get(position) != null)
                return position;
        }

        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<GuiaMedicoEntity.GuiaMedicoList> getData() {
        return mData;
    }

    /**
     * The list must not be null, since addAll would throw. Because the list is refilled in place,
     * any other holder of the original reference sees the new contents.
     */
    public void setData(List<GuiaMedicoEntity.GuiaMedicoList> data) {
        this.mData.clear();
        this.mData.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Returns an item at a specific position
     *
     * @param pos Item position
     * @return the item, or null if the position is out of range
     */
    public GuiaMedicoEntity.GuiaMedicoList getItemPosition(int pos) {
        // Unlike mData.get, an out-of-range position returns null here rather than throwing.
        if (pos >= 0 && pos < mData.size()) {
            return mData.get(pos);
        } else {
            return null;
        }
    }

    /**
     * Caches the container, heading, text and divider views once per inflated row, so binding only
     * changes their text and visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ConstraintLayout clAutocomplete;
        public TextView titulo;
        public TextView texto;
        public View linha;

        public MyViewHolder(View view) {
            super(view);

            clAutocomplete = view.findViewById(R.id.cl_autocomplete);
            titulo = view.findViewById(R.id.titulo);
            texto = view.findViewById(R.id.texto);
            linha = view.findViewById(R.id.linha);
        }

        @Override
        public void onClick(View view) {
            if (mCaller != null) {
                GuiaMedicoEntity.GuiaMedicoList item = getItemPosition(getPosition());
                if ((!item.titulo) && (!item.line)) {
                    mCaller.onGuiaMedicoFiltroAdapterClick(item.texto);
                }
            }
        }
    }
}
