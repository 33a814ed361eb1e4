/*
 * Drives a RecyclerView of tab buttons: selected tabs are drawn orange with white text, and the
 * rest are transparent with grey text. Selection state lives in each TabButton's selecionado flag,
 * which taps and setButtonSelecionado rewrite before a full redraw, leaving at most one tab
 * selected. Each button's position is stored as its tag at bind, so the click handler can find its
 * TabButton and report the index to IButonTabCaller.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.R;

import java.util.List;

public class ButtonTabRecyclerViewAdapter extends RecyclerView.Adapter<ButtonTabRecyclerViewAdapter.ViewHolder>
{
    private List<TabButton> mData;
    private LayoutInflater mInflater;
    private IButonTabCaller mCaller;
    private final Context mContext;

    public interface IButonTabCaller
    {
        void onClickButonTab(int id);
    }


    public ButtonTabRecyclerViewAdapter(Context context, List<TabButton> data, IButonTabCaller caller)
    {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.layout_button_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        TabButton row = mData.get(position);
        // onClick reads this position tag back. It is rewritten on every bind, so a recycled
        // button never reports an old index.
        holder.btn.setTag(position);
        holder.btn.setText(row.nome);
        holder.btn.setBackground(mContext.getResources().getDrawable(row.selecionado ? R.drawable.selector_button_orange : R.drawable.selector_button_transparent));
        holder.btn.setTextColor(mContext.getResources().getColor(row.selecionado ? R.color.text_color_white : R.color.text_color_grey));
    }

    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        Button btn;

        ViewHolder(View itemView)
        {
            super(itemView);
            // The inflated layout's root view is itself the Button, so the whole item is the
            // button.
            btn = (Button) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            if(mCaller != null)
            {
                Integer id = (Integer) view.getTag();
                // Guards against a missing tag or a position beyond the current list size.
                if(id != null && id >= 0 && id < mData.size())
                {
                    // The old state is read before all flags are cleared, so tapping the selected
                    // tab turns it off and leaves none selected, while tapping another tab selects
                    // only that one. For example, with tabs [A selected, B], tapping A leaves none
                    // selected and tapping B selects only B.
                    boolean selecionado = mData.get(id).selecionado;
                    for(TabButton row : mData)
                    {
                        row.selecionado = false;
                    }
                    mData.get(id).selecionado = ! selecionado;
                    // The caller gets the tapped index before the redraw, whether that tab was
                    // turned on or off.
                    mCaller.onClickButonTab(id);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void setData(List<TabButton> data)
    {
        if(data != null)
        {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    TabButton getItem(int id)
    {
        return mData.get(id);
    }

    /**
     * Selects the given tab without notifying the caller, and unlike a tap it never turns the tab
     * off. An out-of-range id changes nothing.
     */
    public void setButtonSelecionado(int id)
    {
        if(id >= 0 && id < mData.size())
        {
            for(TabButton row: mData)
            {
                row.selecionado = false;
            }
            mData.get(id).selecionado = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one tab's label and selection flag; the adapter changes the flag in place.
     */
    public static class TabButton
    {
        public String nome;
        public boolean selecionado;

        public TabButton(String nome, boolean selecionado)
        {
            this.nome = nome;
            this.selecionado = selecionado;
        }
    }
}
