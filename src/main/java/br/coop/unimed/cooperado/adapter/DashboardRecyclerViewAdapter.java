/*
 * Binds dashboard cards to a RecyclerView row that holds four alternative card layouts plus
 * shimmer skeletons. A card's tipo (1 to 4) picks the visible layout, and carregar == 1 swaps the
 * content for animated skeletons. Taps on a card report the card stored as the title's tag, while
 * tipo 4 cards build item rows whose taps report the service id, SECAO_ID and a name;subtitle
 * string. When a header position above zero is set, titles turn white while above that window y
 * coordinate and grey below it. updateListCard and updateCard replace or drop all cards of one
 * service in the shared list.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.DrawerLayoutEntity;
import br.coop.unimed.cooperado.entity.LoginEntity;

import com.facebook.drawee.view.SimpleDraweeView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.List;

public class DashboardRecyclerViewAdapter extends RecyclerView.Adapter<DashboardRecyclerViewAdapter.ViewHolder>
{
	/**
	 * Window y threshold for the title colour switch. The initial -1, or any value up to zero,
	 * leaves the scroll and layout listeners unregistered, and it must be set before rows bind to
	 * affect them.
	 */
	private int mPositionHeader;
	private static final String TAG = "TAG_SCROLL";

	public interface IDashboardCaller
	{
		public void onClickCard(LoginEntity.Card card);
		public void onClickCardItem(int servicoId, int itemId, String title);
	}

	/**
	 * Kept by reference, not copied; setData and the update methods change this caller-supplied
	 * list in place before notifying.
	 */
	private List<LoginEntity.Card> mData = null;
	private LayoutInflater mInflater;
	private IDashboardCaller mCaller;
	private Context mContext;

	public DashboardRecyclerViewAdapter(Context context, List<LoginEntity.Card> data, IDashboardCaller caller)
	{
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.mContext = context;
		this.mCaller = caller;
		this.mPositionHeader = -1;
	}

	// inflates the row layout from xml when needed
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = mInflater.inflate(R.layout.layout_dashboard_cards, parent, false);
		return new ViewHolder(view);
	}

	// binds the data to the Item TextView in each row
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position)
	{
		LoginEntity.Card item = mData.get(position);

		if(mPositionHeader > 0)
		{
			// The holder keeps its scroll listener so it is registered once per holder, not once
			// per bind. The listener reads mPositionHeader at scroll time, so later changes still
			// apply.
			if(holder.scrollListener == null)
			holder.itemView.getViewTreeObserver().addOnScrollChangedListener(holder.scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {

					int[] loc = new int[2];
					holder.titulo.getLocationInWindow(loc);
					// White while the title's top is above the threshold: with a header position
					// of 300, a title at y 250 turns white and one at y 320 turns grey.
					holder.titulo.setTextColor((mPositionHeader > loc[1] ? mContext.getResources().getColor(R.color.text_color_white) : mContext.getResources().getColor(R.color.text_color_grey)));
				}
			});

			// Added on every bind but removed on its first call, so the colour is set once after
			// layout, before any scroll happens.
			holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// removeOnGlobalLayoutListener exists from API 16; older releases have only
					// the deprecated removeGlobalOnLayoutListener.
					if(Build.VERSION.SDK_INT >= 16)
						holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					else
						holder.itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					int[] loc = new int[2];
					holder.titulo.getLocationInWindow(loc);
					holder.titulo.setTextColor((mPositionHeader > loc[1] ? mContext.getResources().getColor(R.color.text_color_white) : mContext.getResources().getColor(R.color.text_color_grey)));
				}
			});
		}

		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)  holder.linearLayout.getLayoutParams();
		// A lone card fills the parent with 24-pixel side margins. In a list of several, only the
		// first card gets a 24-pixel left margin and the rest get none.
		if(mData.size() == 1)
		{
			params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
			params.setMargins(24,0,24,0);
			holder.linearLayout.setLayoutParams(params);

		}
		else
		{
			if(position == 0)
			{
				params.setMargins(24,0,0,0);
				holder.linearLayout.setLayoutParams(params);
			}
			else
			{
				params.setMargins(0,0,0,0);
				holder.linearLayout.setLayoutParams(params);
			}
		}

		// While loading, the title is replaced by a shimmer but is still tagged, so a tap reports
		// this card.
		if(item.carregar == 1)
		{
			holder.shimmerText.startShimmerAnimation();
			holder.shimmerText.setVisibility(View.VISIBLE);
			holder.titulo.setVisibility(View.GONE);
			holder.sub_titulo.setVisibility(View.GONE);
			holder.titulo.setTag(item);
		}
		else
		{
			holder.shimmerText.setVisibility(View.GONE);
			holder.titulo.setVisibility(View.VISIBLE);
			holder.sub_titulo.setVisibility(View.GONE);
			holder.titulo.setText(item.titulo);
			holder.titulo.setTag(item);
			// Grey is reset here because the holder may last have shown a tipo 4 card, which sets
			// white text.
			holder.titulo.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
			holder.sub_titulo.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
		}

		// Each branch hides the other card layouts and skeletons, because the holder may last have
		// been bound to another tipo.
		if(item.tipo == 1)
		{
			holder.cvTipo2.setVisibility(View.GONE);
			holder.cvTipo3.setVisibility(View.GONE);
			holder.cvTipo4.setVisibility(View.GONE);

			holder.cvTipo2_skeleton.setVisibility(View.GONE);
			holder.cvTipo3_skeleton.setVisibility(View.GONE);

			if(item.carregar == 1)
			{
				holder.cvTipo1.setVisibility(View.GONE);
				holder.cvTipo1_skeleton.setVisibility(View.VISIBLE);
				holder.shimmer_tipo1_skeleton.startShimmerAnimation();
			}
			else
			{
				holder.cvTipo1.setVisibility(View.VISIBLE);
				holder.cvTipo1_skeleton.setVisibility(View.GONE);

				// Empty values leave the text invisible rather than gone, so the card's layout
				// keeps its shape.
				setText(holder.cvTipo1_txt_1,item.getValor("DT"),View.INVISIBLE);
				setText(holder.cvTipo1_txt_2,item.getValor("PROC"),View.INVISIBLE);
				setText(holder.cvTipo1_txt_3,item.getValor("MEDICO"),View.INVISIBLE);
				setText(holder.cvTipo1_status,item.getValor("STATUS"),View.INVISIBLE);

				// STATUS_COR must be a string Color.parseColor accepts, such as #RRGGBB; anything
				// else makes parseColor throw.
				setColorStatus(holder.ll_status,Color.parseColor(item.getValor("STATUS_COR")), R.drawable.shape_button_green_normal);
			}

		}
		else if(item.tipo == 2)
		{
			holder.cvTipo1.setVisibility(View.GONE);
			holder.cvTipo3.setVisibility(View.GONE);
			holder.cvTipo4.setVisibility(View.GONE);

			holder.cvTipo1_skeleton.setVisibility(View.GONE);
			holder.cvTipo3_skeleton.setVisibility(View.GONE);

			if(item.carregar == 1)
			{
				holder.cvTipo2.setVisibility(View.GONE);
				holder.cvTipo2_skeleton.setVisibility(View.VISIBLE);
				holder.shimmer_tipo2_skeleton.startShimmerAnimation();
			}
			else
			{
				holder.cvTipo2.setVisibility(View.VISIBLE);
				holder.cvTipo2_skeleton.setVisibility(View.GONE);

				setText(holder.cvTipo2_txt_1,item.getValor("VALOR"),View.GONE);
				setText(holder.cvTipo2_txt_2,item.getValor("DETALHE"),View.GONE);

				// A result above zero is used as a drawable id; otherwise the icon is hidden but
				// keeps its space.
				int id = DrawerLayoutEntity.getIconeServicos(item.servicoId,2);

				if(id > 0)
				{
					holder.cvTipo2_icone.setImageDrawable(mContext.getResources().getDrawable(id));
					holder.cvTipo2_icone.setColorFilter(ContextCompat.getColor(mContext, R.color.button_white_background), PorterDuff.Mode.SRC_IN);
					holder.cvTipo2_icone.setVisibility(View.VISIBLE);
				}
				else holder.cvTipo2_icone.setVisibility(View.INVISIBLE);

				final String cor = item.getValor("COR");

				// An empty COR leaves the text and the icon background with whatever colours this
				// holder last had.
				if(!TextUtils.isEmpty(cor))
				{
					holder.cvTipo2_txt_1.setTextColor(Color.parseColor(cor));
					setCorTipo2(holder.cvTipo2_ll_icone, Color.parseColor(cor));
				}
			}

		}
		else if(item.tipo == 3)
		{
			holder.cvTipo1.setVisibility(View.GONE);
			holder.cvTipo2.setVisibility(View.GONE);
			holder.cvTipo4.setVisibility(View.GONE);

			holder.cvTipo1_skeleton.setVisibility(View.GONE);
			holder.cvTipo2_skeleton.setVisibility(View.GONE);

			if(item.carregar == 1)
			{
				holder.cvTipo3.setVisibility(View.GONE);
				holder.cvTipo3_skeleton.setVisibility(View.VISIBLE);
				holder.shimmer_img_banner_skeleton.startShimmerAnimation();
				holder.shimmer_txt_banner_skeleton.startShimmerAnimation();
			}
			else
			{
				holder.cvTipo3_skeleton.setVisibility(View.GONE);
				holder.cvTipo3.setVisibility(View.VISIBLE);

				setText(holder.cvTipo3_txt_banner,item.getValor("DETALHE"),View.INVISIBLE);

				final String img = item.getValor("IMG");

				// The null is cast to String to select the String overload of setImageURI. It
				// clears the banner so a recycled holder does not show a previous card's image.
				if(!TextUtils.isEmpty(img))
					holder.cvTipo3_image.setImageURI(img);
				else
					holder.cvTipo3_image.setImageURI((String) null);

			}
		}
		else if(item.tipo == 4)
		{
			// Tipo 4 titles are white, and these calls run after the grey reset above, so they
			// take effect.
			holder.titulo.setTextColor(mContext.getResources().getColor(R.color.text_color_white));
			holder.sub_titulo.setTextColor(mContext.getResources().getColor(R.color.text_color_white));

			// The subtitle is filled only for a loaded card; while loading it stays hidden from
			// the earlier branch.
			if(item.carregar == 0)
				setText(holder.sub_titulo,item.subTitulo,View.GONE);

			holder.cvTipo1.setVisibility(View.GONE);
			holder.cvTipo2.setVisibility(View.GONE);
			holder.cvTipo3.setVisibility(View.GONE);

			holder.cvTipo1_skeleton.setVisibility(View.GONE);
			holder.cvTipo2_skeleton.setVisibility(View.GONE);
			holder.cvTipo3_skeleton.setVisibility(View.GONE);

			holder.cvTipo4.setVisibility(View.VISIBLE);

			// The item rows are rebuilt from scratch on every bind.
			fillLayout(holder.cvTipo4_ll_itens,item.itens, item.servicoId, item.subTitulo, item.carregar);

		}
		else
		{
			// An unknown tipo shows none of the four card layouts.
			holder.cvTipo1.setVisibility(View.GONE);
			holder.cvTipo2.setVisibility(View.GONE);
			holder.cvTipo3.setVisibility(View.GONE);
			holder.cvTipo4.setVisibility(View.GONE);
		}
	}

	// stores and recycles views as they are scrolled off screen
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		LinearLayout linearLayout;
		TextView titulo;
		TextView sub_titulo;
		ShimmerLayout shimmerText;

		CardView cvTipo1;
		TextView cvTipo1_txt_1;
		TextView cvTipo1_txt_2;
		TextView cvTipo1_txt_3;
		LinearLayout ll_status;
		TextView cvTipo1_status;

		CardView cvTipo1_skeleton;
		ShimmerLayout shimmer_tipo1_skeleton;

		CardView cvTipo2;
		TextView cvTipo2_txt_1;
		TextView cvTipo2_txt_2;
		ImageView cvTipo2_icone;
		LinearLayout cvTipo2_ll_icone;

		CardView cvTipo2_skeleton;
		ShimmerLayout shimmer_tipo2_skeleton;

		CardView cvTipo3;
		SimpleDraweeView cvTipo3_image;
		TextView cvTipo3_txt_banner;

		CardView cvTipo3_skeleton;
		ShimmerLayout shimmer_img_banner_skeleton;
		ShimmerLayout shimmer_txt_banner_skeleton;

		CardView cvTipo4;
		LinearLayout cvTipo4_ll_itens;

		/**
		 * Null until the first bind with a header position above zero; it keeps later binds from
		 * adding a second scroll listener.
		 */
		ViewTreeObserver.OnScrollChangedListener scrollListener;

		ViewHolder(View itemView)
		{
			super(itemView);

			linearLayout = itemView.findViewById(R.id.ll_dash_card);

			titulo = itemView.findViewById(R.id.txt_titulo);
			sub_titulo = itemView.findViewById(R.id.txt_sub_titulo);
			shimmerText = itemView.findViewById(R.id.shimmer_text);

			cvTipo1 = itemView.findViewById(R.id.card_view_tipo1);
			cvTipo1_txt_1 = itemView.findViewById(R.id.txt_1);
			cvTipo1_txt_2 = itemView.findViewById(R.id.txt_2);
			cvTipo1_txt_3 = itemView.findViewById(R.id.txt_3);
			ll_status = itemView.findViewById(R.id.ll_status);
			cvTipo1_status = itemView.findViewById(R.id.txt_status);

			cvTipo1_skeleton = itemView.findViewById(R.id.card_view_tipo1_skeleton);
			shimmer_tipo1_skeleton = itemView.findViewById(R.id.shimmer_tipo1_skeleton);

			cvTipo2 = itemView.findViewById(R.id.card_view_tipo2);
			cvTipo2_txt_1 = itemView.findViewById(R.id.cv_tipo2_txt_1);
			cvTipo2_txt_2 = itemView.findViewById(R.id.cv_tipo2_txt_2);
			cvTipo2_icone = itemView.findViewById(R.id.cv_tipo2_icone);
			cvTipo2_ll_icone = itemView.findViewById(R.id.ll_icone);

			cvTipo2_skeleton = itemView.findViewById(R.id.card_view_tipo2_skeleton);
			shimmer_tipo2_skeleton = itemView.findViewById(R.id.shimmer_tipo2_skeleton);

			cvTipo3 = itemView.findViewById(R.id.card_view_tipo3);
			cvTipo3_image = itemView.findViewById(R.id.img_banner);
			cvTipo3_txt_banner = itemView.findViewById(R.id.txt_banner);

			cvTipo3_skeleton = itemView.findViewById(R.id.card_view_tipo3_skeleton);
			shimmer_img_banner_skeleton = itemView.findViewById(R.id.shimmer_img_banner_skeleton);
			shimmer_txt_banner_skeleton = itemView.findViewById(R.id.shimmer_txt_banner_skeleton);

			cvTipo4 = itemView.findViewById(R.id.card_view_tipo4);
			cvTipo4_ll_itens = itemView.findViewById(R.id.ll_tipo4_itens);

			// The holder itself handles taps on the whole card.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view)
		{
			if(mCaller != null)
			{
				// The title tag holds the card bound last, a loading one included.
				TextView text = view.findViewById(R.id.txt_titulo);

				// A tapped view with no txt_titulo child reports nothing.
				if (text != null)
					mCaller.onClickCard((LoginEntity.Card) text.getTag());
			}
		}
	}

	private void fillLayout(LinearLayout layout, List<LoginEntity.Item> itens, int servicoId, String titulo, int carregar)
	{
		// Rows left from the holder's previous card are removed before new ones are added.
		layout.removeAllViews();

		int count = 0;

		for(LoginEntity.Item i : itens)
		{
			// With no parent given, the row root's XML layout attributes are not applied, so
			// addView below gives the row the LinearLayout's default parameters.
			View linhaItem = mInflater.inflate(R.layout.layout_list_card_item, null, false);

			RelativeLayout relativeLayout = linhaItem.findViewById(R.id.rl_item);
			ShimmerLayout shimmer = linhaItem.findViewById(R.id.shimmer_item_skeleton);

			// Backgrounds alternate by index: rows 0, 2 and 4 are white, and rows 1, 3 and 5 use
			// background_list_secondary.
			linhaItem.setBackgroundColor(mContext.getResources().getColor(count%2 == 0 ? android.R.color.white : R.color.background_list_secondary));

			// Loading rows get only a shimmer, with no tags and no tap listener.
			if(carregar == 1)
			{
				relativeLayout.setVisibility(View.GONE);
				shimmer.setVisibility(View.VISIBLE);
				shimmer.startShimmerAnimation();
			}
			else
			{
				relativeLayout.setVisibility(View.VISIBLE);
				shimmer.setVisibility(View.GONE);

				// The three values a tap needs are stored as keyed tags on the row, with view ids
				// reused as keys. SECAO_ID must be a decimal integer string, or Integer.valueOf
				// throws NumberFormatException.
				linhaItem.setTag(R.id.txt_descricao, servicoId);
				linhaItem.setTag(R.id.txt_valor, Integer.valueOf(i.getValor("SECAO_ID")));
				// Joins the item name and the card subtitle with a semicolon, so A and B give A;B,
				// and a null subtitle gives A;null.
				linhaItem.setTag(R.id.txt_label, i.getValor("NOME") + ";" + titulo);

				TextView lable = linhaItem.findViewById(R.id.txt_label);
				TextView detalhe = linhaItem.findViewById(R.id.txt_descricao);
				TextView valor = linhaItem.findViewById(R.id.txt_valor);

				setText(lable,i.getValor("NOME"),View.GONE);
				setText(detalhe,i.getValor("QTD"),View.GONE);
				setTextValor(valor,i.getValor("VALOR"),View.GONE);

				linhaItem.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Tags are read from the tapped row, so the listener needs nothing
						// captured from the loop.
						final int servicoId = (Integer)view.getTag(R.id.txt_descricao);
						final int itemId = (Integer)view.getTag(R.id.txt_valor);
						final String title = (String)view.getTag(R.id.txt_label);

						if(mCaller != null)
							mCaller.onClickCardItem(servicoId, itemId, title);
					}
				});
			}

			layout.addView(linhaItem);

			++count;
		}
	}

	public int getPositionHeader() {
		return mPositionHeader;
	}

	public void setPositionHeader(int mPositionHeader) {
		this.mPositionHeader = mPositionHeader;
	}

	private void setColorStatus(LinearLayout layout, int color, int resID)
	{
		// resID must be a shape resource. mutate gives this drawable its own state, so setColor
		// does not recolour other views that use the same resource.
		GradientDrawable drawable = (GradientDrawable) mContext.getResources().getDrawable(resID);
		drawable.mutate();
		drawable.setColor(color);
		layout.setBackgroundDrawable(drawable);
	}

	private void setCorTipo2(LinearLayout layout, int color)
	{
		// Mutating the layer drawable also mutates its layers, so only this copy's shape_st_orange
		// layer takes the new colour.
		LayerDrawable layerDrawable = (LayerDrawable) mContext.getResources().getDrawable(R.drawable.shape_status_orange_normal).mutate();
		GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_st_orange);
		gradientDrawable.setColor(color);
		layout.setBackgroundDrawable(layerDrawable);
	}

	public void setText(TextView v, String text, int isNull)
	{
		// A null or empty text leaves the old text in place and only applies the isNull
		// visibility.
		if(!TextUtils.isEmpty(text))
		{
			v.setText(text);
			v.setVisibility(View.VISIBLE);
		}
		else
		{
			v.setVisibility(isNull);
		}
	}

	public void setTextValor(TextView v, String text, int isNull)
	{
		if(!TextUtils.isEmpty(text))
		{
			v.setText(text);
			v.setVisibility(View.VISIBLE);

			// Values containing R$ are aligned right and anything else left.
			if(text.contains("R$"))
				v.setGravity(Gravity.RIGHT);
			else
				v.setGravity(Gravity.LEFT);
		}
		else
		{
			v.setVisibility(isNull);
		}
	}

	// total number of rows
	@Override
	public int getItemCount() {
		return mData.size();
	}

    public void setData(List<LoginEntity.Card> data)
    {
        // A null list is ignored. Passing the list given to the constructor would clear it before
        // copying, leaving the adapter empty.
        if(data != null)
        {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

	public LoginEntity.Card getItem(int index)
	{
		// Throws IndexOutOfBoundsException for an index outside 0 to getItemCount() - 1.
		return mData.get(index);
	}

	/**
	 * Linear search for the first card with the same servicoId and cardId as c; returns null when
	 * there is none.
	 */
	private LoginEntity.Card getCard(List<LoginEntity.Card> lista, LoginEntity.Card c)
	{
		LoginEntity.Card card = null;

		for (LoginEntity.Card l : lista)
		{
			if(l.servicoId == c.servicoId && l.cardId == c.cardId)
			{
				card = l;
				break;
			}
		}

		return card;
	}

	public void updateListCard(int servicoId, List<LoginEntity.Card> data)
	{
		if(mData != null)
		{
			// Walks from the end so that removing a card does not shift the indices still to be
			// visited. Each card of the service is replaced by its match in data or removed, and
			// cards in data with no current match are not added. For example, [A(s1,c1), B(s2,c1),
			// C(s1,c2)] with servicoId 1 and data [C2(s1,c2)] becomes [B, C2].
			for(int count = mData.size() - 1 ; count >=0 ; --count)
			{
				if(count != -1)
				{
					LoginEntity.Card c = mData.get(count);

					if (c.servicoId == servicoId)
					{
						LoginEntity.Card card = getCard(data, c);

						if(card != null)
							mData.set(count, card);
						else
							mData.remove(count);
					}
				}
			}

			// A full refresh, since cards may have been removed as well as replaced.
			notifyDataSetChanged();
		}
	}

	public void updateCard(int servicoId)
	{
		if(mData != null)
		{
			// Removes every card of the service, walking backwards for the same index reason as
			// updateListCard.
			for (int count = mData.size() - 1; count >= 0; --count)
			{
				if (count != -1)
				{
					LoginEntity.Card c = mData.get(count);

					if (c.servicoId == servicoId)
					{
						mData.remove(count);
					}
				}
			}

			notifyDataSetChanged();
		}
	}
}
