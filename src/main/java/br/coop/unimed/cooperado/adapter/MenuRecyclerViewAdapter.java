/*
 * Shows the drawer menu as a list of cards, each with a title, a subtitle and a collapsible panel
 * of item rows that is built at bind time. Tapping a row passes its DrawerLayoutRow to the
 * IMenuCaller. Tapping a card or its status strip toggles the panel through openCard and
 * closeCard, which pair the height animation with the chevron rotation and colours. mData is what
 * is shown, while mClone keeps the full list that the Filter searches. Filtering swaps mData for
 * either mClone or a single group with id 106 holding the matching rows, and that id makes the
 * bind open the card at once.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.DrawerLayoutEntity;
import br.coop.unimed.cooperado.helper.Validacao;

import java.util.ArrayList;
import java.util.List;

public class MenuRecyclerViewAdapter extends RecyclerView.Adapter<MenuRecyclerViewAdapter.ViewHolder> implements  Filterable {
    /**
     * Rows currently bound. The filter replaces this reference rather than editing it, so after a
     * search it may be mClone itself or a one-entry result list.
     */
    private List<DrawerLayoutEntity> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private IMenuCaller mCaller;

    /**
     * Unfiltered snapshot that every search starts from, so narrowing and then widening a query
     * never loses entries. Only the constructor and setData refresh it.
     */
    private List<DrawerLayoutEntity> mClone;

    public MenuRecyclerViewAdapter(Context context, List<DrawerLayoutEntity> data, IMenuCaller caller) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.mCaller = caller;
        // Shallow copy: the list is new but its entries are shared. Because of the cast, callers
        // must pass an ArrayList, or construction throws ClassCastException.
        mClone = (List<DrawerLayoutEntity>) ((ArrayList<DrawerLayoutEntity>) mData).clone();
    }

    @Override
    public MenuRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.mInflater.inflate(R.layout.layout_list_menu, parent, false);
        return new MenuRecyclerViewAdapter.ViewHolder(view);
    }

    /**
     * Grows a view from near zero to its measured height at one dp per millisecond, so 300px at
     * density 2 takes 150 ms.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // Starting at 1px and then making the view VISIBLE lets the first frames grow from almost
        // nothing instead of flashing at full height.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT, so the panel keeps fitting its children
                // if they change later, instead of staying at the pixel height measured here.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks a view from its last measured height and then hides it. A view that was never laid
     * out measures 0, which gives a zero-length animation.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    // At the end only the visibility changes. The height left over from the last
                    // frame does not matter, because expand measures the view again before
                    // reopening it.
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Receives the row of a tapped panel item. It is set in the constructor and is called without
     * a null check.
     */
    public interface IMenuCaller {
        void onClick(DrawerLayoutEntity.DrawerLayoutRow drawerLayoutRow);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Panel children are rebuilt on every bind, since holders are recycled between groups.
        DrawerLayoutEntity model = this.mData.get(position);
        holder.titulo.setText(model.row.nome);
        holder.sub_titulo.setText(model.row.texto);
        this.fillLayout(holder.ll_menu_itens, model.listRow);
        // Id 106 marks the group the filter builds, so search results show already opened. Other
        // groups are closed only when visible: this stops a recycled holder from keeping another
        // group's open panel, and it avoids running collapse on a panel that is already hidden.
        if (model.row.id == 106)
            openCard(holder.ll_menu_itens, holder.img_status, holder.ll_status);
        else {
            if (holder.ll_menu_itens.getVisibility() == View.VISIBLE)
                closeCard(holder.ll_menu_itens, holder.img_status, holder.ll_status);
        }
    }

    /**
     * Open state is a green chevron turned 180° on a green box, and closeCard reverses each of
     * these. The two methods must change together so the look keeps matching the panel's
     * visibility.
     */
    private void openCard(LinearLayout ll_menu_itens, ImageView img_status, LinearLayout ll_status) {
        expand(ll_menu_itens);
        int color = ContextCompat.getColor(mContext, R.color.background_color_green);
        img_status.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        rotateImage(img_status, true);
        ll_status.setBackgroundResource(R.drawable.background_box_green);
    }

    private void closeCard(LinearLayout ll_menu_itens, ImageView img_status, LinearLayout ll_status) {
        collapse(ll_menu_itens);
        int color = ContextCompat.getColor(mContext, R.color.background_color_white);
        img_status.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        rotateImage(img_status, false);
        ll_status.setBackgroundResource(R.drawable.shape_button_green_normal);
    }

    private void setColorStatus(LinearLayout ll_status, int color) {
        GradientDrawable shape = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.shape_button_green_normal);
        shape.mutate();
        shape.setColor(color);
        ll_status.setBackgroundDrawable(shape);
    }

    /**
     * Shows the text when it is non-empty and otherwise hides the view, so a null or empty value
     * leaves no blank gap.
     */
    public void setText(TextView textView, String txt) {
        if (!TextUtils.isEmpty(txt)) {
            textView.setText(txt);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    public void setData(List<DrawerLayoutEntity> data) {
        if (data != null) {
            // Copied before clearing because data may be the very list held in mData (for example,
            // one obtained from getData). Clearing would otherwise empty it before addAll reads
            // it.
            List<DrawerLayoutEntity> copy = new ArrayList<>(data);
            this.mData.clear();
            this.mData.addAll(copy);
            // Takes a new snapshot so later searches run on the new rows. As in the constructor,
            // mData must be an ArrayList here.
            this.mClone = (List<DrawerLayoutEntity>) ((ArrayList<DrawerLayoutEntity>) mData).clone();
            this.notifyDataSetChanged();
        }
    }

    /**
     * The argument is a list index, not a row id. Out-of-range values throw from the list.
     */
    public DrawerLayoutEntity getItem(int id) {
        return this.mData.get(id);
    }

    /**
     * Rotates to an absolute angle, so repeated calls for the same state leave the chevron where
     * it is.
     */
    private void rotateImage(ImageView img_chevron, boolean status) {
        if (status)
            img_chevron.animate().rotation(180f).start();
        else
            img_chevron.animate().rotation(0f).start();
    }

    private void fillLayout(LinearLayout ll_menu_itens, List<DrawerLayoutEntity.DrawerLayoutRow> listRow) {
        // Clears the children left by the previous bind before adding one view per row. An empty
        // listRow leaves the panel empty.
        ll_menu_itens.removeAllViews();
        for (DrawerLayoutEntity.DrawerLayoutRow row : listRow) {
            View view = mInflater.inflate(R.layout.layout_list_menu_item, null, false);
            // The row is stored on the view, so the click listener reads back the item that view
            // was built for.
            view.setTag(row);
            TextView nome = view.findViewById(R.id.txt_item);
            nome.setText(row.nome);

            ImageView img_icone = view.findViewById(R.id.img_icone);
            int color = ContextCompat.getColor(mContext, R.color.background_color_green);
            img_icone.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Icon ids of 0 or less keep the layout's default image.
            if (row.icone > 0)
                img_icone.setImageResource(row.icone);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrawerLayoutEntity.DrawerLayoutRow row = (DrawerLayoutEntity.DrawerLayoutRow) view.getTag();
                    if (row != null)
                        mCaller.onClick(row);
                }
            });

            ll_menu_itens.addView(view);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lower-cased so the match does not depend on the query's case. Whitespace is
                // trimmed only for the emptiness test, so a query with spaces around it is
                // searched with those spaces.
                String filterString = constraint == null ? "" : constraint.toString().toLowerCase();

                FilterResults result = new FilterResults();

                if (!TextUtils.isEmpty(filterString.trim())) {
                    List<DrawerLayoutEntity> filtered = new ArrayList<>();

                    ArrayList<DrawerLayoutEntity.DrawerLayoutRow> listRow = new ArrayList<>();
                    // Every group's rows are scanned and the matches are flattened into one list,
                    // so a result loses its original group. For example, two hits in one group and
                    // one in another give a three-row list.
                    for (DrawerLayoutEntity model : mClone) {
                        for (DrawerLayoutEntity.DrawerLayoutRow row : model.listRow) {
                            if (Validacao.contains(row.nome, filterString)) {
                                listRow.add(row);
                            }
                        }
                    }

                    String texto;
                    // The subtitle reports the hit count, using the singular word for exactly one
                    // hit.
                    if (listRow.size() == 0)
                        texto = "Não encontramos resultados";
                    else {
                        texto = "Entramos " + listRow.size() + ((listRow.size() == 1) ? " resultado" : " resultados");
                    }

                    // One synthetic group with id 106 and icon -1 carries all the matches, and its
                    // id makes onBindViewHolder open it right away. It is added even when there
                    // are no hits, so the message still shows.
                    filtered.add(new DrawerLayoutEntity(
                            new DrawerLayoutEntity.DrawerLayoutRow(106, mContext.getString(R.string.resultado_busca),
                                    texto, -1), listRow));

                    result.values = filtered;
                    result.count = filtered.size();
                } else {
                    // A blank query restores the full snapshot itself, not a copy, so mData and
                    // mClone are the same list until the next setData.
                    result.values = mClone;
                    result.count = mClone.size();
                }

                return result;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                if (results.values == null) {
                    // do nothing
                } else {
                    // Only the reference is swapped. mClone is untouched, so the next query still
                    // sees every group.
                    mData = (ArrayList<DrawerLayoutEntity>) results.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The string form of a group is its subtitle text.
                return ((DrawerLayoutEntity) resultValue).row.texto;
            }
        };
    }

    public List<DrawerLayoutEntity> getData() {return mData;}

    /**
     * Tags link the views in a chain: card to status strip, strip to panel, and panel to chevron.
     * This lets onClick find the panel and the chevron from whichever view was clicked.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

        LinearLayout ll_menu_itens;
        LinearLayout ll_status;
        CardView card_view_menu;
        TextView titulo;
        TextView sub_titulo;
        ImageView img_status;

        ViewHolder(View itemView) {
            super(itemView);
            ll_menu_itens = itemView.findViewById(R.id.ll_menu_itens);
            ll_status = itemView.findViewById(R.id.ll_status);
            ll_status.setTag(ll_menu_itens);
            card_view_menu = itemView.findViewById(R.id.card_view_menu);
            card_view_menu.setTag(ll_status);
            img_status = itemView.findViewById(R.id.img_status);
            ll_menu_itens.setTag(img_status);
            titulo = itemView.findViewById(R.id.txt_titulo);
            sub_titulo = itemView.findViewById(R.id.txt_sub_titulo);

            // Both the whole item and the status strip toggle the panel.
            itemView.setOnClickListener(this);
            ll_status.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            LinearLayout ll_status_other, ll_menu_itens_other;
            // A click on a CardView starts from the card's tag. Any other clicked view is taken to
            // be the status strip itself.
            if (view instanceof CardView) {
                ll_status_other = (LinearLayout) view.getTag();
                ll_menu_itens_other = (LinearLayout) ll_status_other.getTag();
            } else {
                ll_status_other = (LinearLayout) view;
                ll_menu_itens_other = (LinearLayout) view.getTag();
            }

            ImageView img_other = (ImageView) ll_menu_itens_other.getTag();

            // The panel's current visibility decides the direction, so each tap flips it.
            if (ll_menu_itens_other.getVisibility() == View.VISIBLE)
                closeCard(ll_menu_itens_other, img_other, ll_status_other);
            else
                openCard(ll_menu_itens_other, img_other, ll_status_other);
        }
    }
}
