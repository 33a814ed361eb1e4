/*
 * Adapts GuiaMedicoEntity.Data entries to a filterable dropdown or list, with checkboxes as an
 * option. mData holds the rows on screen and mClone holds the complete set; filtering builds a new
 * mData out of mClone's elements, so both lists share the same objects. A checkbox click toggles
 * an entry's selecionado flag in place. Without checkboxes, a row click sends the entry, the last
 * filter text and mTag to IAbstractFiltroNewCaller.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.layout.EditTextCustomDropDownNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed on String so getItem returns names, yet no list reaches the base class; getCount, getItem
 * and getView are overridden to work from mData.
 */
public class AbstractFiltroAdapterNew extends ArrayAdapter<String> implements Filterable {

    /**
     * Rows on screen. publishResults swaps in the filter output, and clearCheckBox swaps in a new
     * copy of mClone.
     */
    protected List<GuiaMedicoEntity.Data> mData;
    /**
     * Complete entry set used as the filter's source. It is a shallow copy, so its element objects
     * are those of mData.
     */
    protected List<GuiaMedicoEntity.Data> mClone;
    protected LayoutInflater mInflater;
    public IAbstractFiltroNewCaller mCaller;
    /**
     * Returned unchanged through the caller's onClick, so one caller can serve several adapters.
     */
    public int mTag;
    public boolean mIsCheckBox;
    /**
     * Last filter text, or empty for a null constraint; it is passed along with each row click.
     */
    public String mFiltro;
    private String mTitulo;
    private Context mContext;
    /**
     * Only the constructor taking an EditTextCustomDropDownNew sets this; the other constructors
     * leave it null.
     */
    public EditTextCustomDropDownNew mEdt;

    public AbstractFiltroAdapterNew(Context context, List<GuiaMedicoEntity.Data> data, int tag, String titulo, IAbstractFiltroNewCaller caller) {

        super(context, R.layout.layout_list_filtros);
        this.mTag = tag;
        this.mData = data;
        this.mCaller = caller;
        this.mTitulo = titulo;
        this.mContext = context;
        // Casting to ArrayList means data must be one; another List type fails here with
        // ClassCastException.
        this.mClone = (List) ((ArrayList) this.mData).clone();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIsCheckBox = false;
    }

    /**
     * mTitulo is never assigned here, so getTitulo returns the selecionar string.
     */
    public AbstractFiltroAdapterNew(Context context, List<GuiaMedicoEntity.Data> data, int tag, boolean isCheckBox, IAbstractFiltroNewCaller caller) {

        super(context, R.layout.layout_list_filtros);
        this.mTag = tag;
        this.mData = data;
        this.mCaller = caller;
        this.mContext = context;
        mIsCheckBox = isCheckBox;
        this.mClone = (List) ((ArrayList) this.mData).clone();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AbstractFiltroAdapterNew(Context context, List<GuiaMedicoEntity.Data> data, int tag, String titulo, EditTextCustomDropDownNew edt, IAbstractFiltroNewCaller caller) {

        super(context, R.layout.layout_list_filtros);
        this.mTag = tag;
        this.mData = data;
        this.mTitulo = titulo;
        this.mCaller = caller;
        this.mContext = context;
        this.mClone = (List) ((ArrayList) this.mData).clone();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIsCheckBox = false;
        this.mEdt = edt;
    }

    @Override
    public View getView(final int position, View row, ViewGroup viewGroup) {

        final String item = this.getItem(position);
        final FiltroHolder holder;

        if (row == null) {

            row = mInflater.inflate(R.layout.layout_list_filtros, viewGroup, false);

            holder = new FiltroHolder();
            holder.container = (LinearLayout) row.findViewById(R.id.container_list);
            holder.descricao = (TextView) row.findViewById(R.id.descricao);
            holder.chk = (CheckBox) row.findViewById(R.id.checkbox);

            row.setTag(holder);
        }

        else {
            holder = (FiltroHolder) row.getTag();
        }

        // Rows are recycled, so the tags are rewritten on each bind, and the handlers read them
        // only when clicked.
        holder.container.setTag(mData.get(position));
        holder.descricao.setText(item);
        // Keeping the index here makes the checkbox handler act on whatever entry occupies that
        // index of mData at click time.
        holder.chk.setTag(position);

        if (mIsCheckBox) {

            holder.chk.setChecked(mData.get(position).selecionado );
            holder.chk.setVisibility(View.VISIBLE);
            holder.chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // No notifyDataSetChanged follows; the CheckBox shows its new checked state by
                    // itself.
                    int position = (int) v.getTag();
                    update(position);
                }
            });
        }
        else {

            // A fresh listener is set on each bind. It takes the entry from the container tag and
            // ignores a null entry.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GuiaMedicoEntity.Data data = (GuiaMedicoEntity.Data) v.getTag();

                    if (data != null) {
                        mCaller.onClick(data, mFiltro, mTag);
                    }
                }
            });
        }

        return row;
    }

    /**
     * Toggles selecionado for the entry at this position of mData. The same object sits in mClone,
     * so the flag is kept across refilters. For example, true becomes false, and a second call
     * makes it true again.
     */
    public void update(int position) {

        GuiaMedicoEntity.Data objData = mData.get(position);

        if (objData != null) {

            objData.selecionado = !objData.selecionado;
            mData.set(position, objData);
        }
    }

    /**
     * Assigns the flag directly instead of toggling it, and does not refresh the view.
     */
    public void update(int position, boolean isChecked) {

        GuiaMedicoEntity.Data objData = mData.get(position);

        if (objData != null) {

            objData.selecionado = isChecked;
            mData.set(position, objData);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * The id is simply the position, or -1 when that entry is null.
     */
    @Override
    public long getItemId(int position) {

        return (mData != null && mData.get(position) != null ? position : -1);
    }

    /**
     * Scans the visible list rather than mClone and returns the first entry whose id equals the
     * argument, or null. Entries filtered out of view are not found.
     */
    public GuiaMedicoEntity.Data getItemId(String id) {

        GuiaMedicoEntity.Data result = null;

        for (GuiaMedicoEntity.Data loop : mData) {

            if (loop.id.equals(id)) {

                result = loop;
                break;
            }
        }

        return result;
    }

    /**
     * Gives getView the row text; an empty string stands in when mData or the entry is null.
     */
    @Override
    public String getItem(int position) {

        String obj = "";

        if (mData != null) {

            GuiaMedicoEntity.Data aux = (GuiaMedicoEntity.Data) mData.get(position);

            if (aux != null) {

                obj = aux.nome;
            }
        }

        return obj;
    }

    public GuiaMedicoEntity.Data getTag(int position) {
        return (mData != null ? mData.get(position) : null);
    }

    /**
     * A new Filter is made per call. Its performFiltering runs off the UI thread, and
     * publishResults swaps mData on the UI thread.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                if (filterResults.values != null) {
                    // Safe to cast because performFiltering yields either the new aux2 ArrayList
                    // or mClone, which is also an ArrayList.
                    mData = (ArrayList<GuiaMedicoEntity.Data>) filterResults.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Kept as typed, while the comparison below uses a lower-cased copy.
                mFiltro = constraint != null ? constraint.toString() : "";
                String aux;

                if (constraint == null) {
                    aux = "";
                }
                else {
                    aux = constraint.toString().toLowerCase();
                }

                final FilterResults ret = new FilterResults();

                // A query of only spaces, e.g. "   ", counts as empty and brings back every entry.
                // Non-blank text is matched untrimmed, since only this check trims it.
                if (!TextUtils.isEmpty(aux.trim())) {

                    List<GuiaMedicoEntity.Data> aux2 = new ArrayList<>();

                    for (GuiaMedicoEntity.Data loop : mClone) {

                        if (Validacao.contains(loop.nome, aux)) {
                            aux2.add(loop);
                        }
                    }

                    ret.values = aux2;
                    ret.count = aux2.size();
                }
                else {

                    // Hands back mClone itself, so once published, mData and mClone point to one
                    // list object.
                    ret.values = mClone;
                    ret.count = mClone.size();
                }

                return ret;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                String str = ((GuiaMedicoEntity.Data) (resultValue)).nome;
                return str;
            }
        };

        return filter;
    }

    public List<GuiaMedicoEntity.Data> getData() {
        return mData;
    }

    /**
     * Clears the list mData refers to, refills it, and re-copies it into mClone. The view is not
     * notified here.
     */
    public void setData(List<GuiaMedicoEntity.Data> data) {

        this.mData.clear();
        this.mData.addAll(data);
        this.mClone = (List) ((ArrayList) this.mData).clone();
    }

    /**
     * Returns null for positions outside 0 to size()-1, such as -1, instead of throwing.
     */
    public GuiaMedicoEntity.Data getItemPosition(int position) {

        if (position >= 0 && position < mData.size()) {

            return mData.get(position);
        }

        return null;
    }

    /**
     * Trims both names and ignores case, so " Abc " matches "ABC". Only the visible list is
     * searched, and a null or empty name returns null.
     */
    public GuiaMedicoEntity.Data getItemNome(String nome) {

        GuiaMedicoEntity.Data aux = null;

        if (!TextUtils.isEmpty(nome)) {

            for (GuiaMedicoEntity.Data loop : mData) {

                if (loop.nome.toUpperCase().trim().equalsIgnoreCase(nome.toUpperCase().trim())) {

                    aux = loop;
                    break;
                }
            }
        }

        return aux;
    }

    /**
     * Sets the flag in the full copy, so the change also covers entries the filter currently
     * hides.
     */
    public void updateClone(int posicao, boolean checked) {

        GuiaMedicoEntity.Data objData = mClone.get(posicao);

        if (objData != null) {

            objData.selecionado = checked;
            mClone.set(posicao, objData);
        }
    }

    /**
     * Clears every flag in mClone, then shows a new copy of the whole list, so any filter is
     * dropped.
     */
    public void clearCheckBox() {

        for (int index=0; index < mClone.size(); index++) {

            updateClone(index, false);
        }

        this.mData = (List) ((ArrayList) this.mClone).clone();

        notifyDataSetChanged();
    }

    /**
     * Clears the visible list in place and refreshes. mClone keeps its entries unless both fields
     * refer to the same list.
     */
    public void clearData() {

        if (mData != null) {

            mData.clear();

            notifyDataSetChanged();
        }
    }

    /**
     * Returns the selecionar string resource when the title is null or empty.
     */
    public String getTitulo() {
        return TextUtils.isEmpty(mTitulo) ? mContext.getString(R.string.selecionar) : mTitulo;
    }

    public static class FiltroHolder{

        public LinearLayout container;
        public TextView descricao;
        public ImageView imagem;
        public CheckBox chk;
    }

    public void setCaller(IAbstractFiltroNewCaller caller) {
        this.mCaller = caller;
    }
}
