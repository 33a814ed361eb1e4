/*
 * Feeds a PinnedSectionListView with IRPFEntity.Data.ItensEntity items of two kinds, chosen by
 * each item's type field. Type 1 renders as a pinned category header showing categoria. Any other
 * type renders as a card whose inner LinearLayout is rebuilt from the item's detalhes, one label
 * and description row per detail, plus an optional value line. getItemViewType returns type
 * unchanged, so the ListView rule that view types fall below getViewTypeCount means items may only
 * carry type 0 or 1. setData refills the constructor's list in place.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.IRPFEntity;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.List;

public class IRPFAdapter extends ArrayAdapter<IRPFEntity.Data.ItensEntity> implements PinnedSectionListView.PinnedSectionListAdapter {

	protected Context mContext;
	private List<IRPFEntity.Data.ItensEntity> mData;
	private LayoutInflater mInflater;

	public IRPFAdapter(Context context, List<IRPFEntity.Data.ItensEntity> values) {
		super(context, R.layout.layout_list_irpf, values);
		this.mData = values;
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public IRPFEntity.Data.ItensEntity getItem(int position) {
		if (mData != null) {
			return (mData.get(position));
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final IRPFEntity.Data.ItensEntity item = getItem(position);
		RecordHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_list_irpf, parent, false);
			holder = new RecordHolder();

			holder.rl_categoria = (RelativeLayout) convertView.findViewById(R.id.rl_categoria);
			holder.categoria = (TextView) convertView.findViewById(R.id.txt_categoria);
			holder.rl_campos = (RelativeLayout) convertView.findViewById(R.id.rl_campos);
			holder.cv_campos = (CardView) convertView.findViewById(R.id.cv_campos);
			holder.ll_itens = (LinearLayout) convertView.findViewById(R.id.ll_itens);
			holder.label_valor = (TextView) convertView.findViewById(R.id.txt_label_valor);
			holder.valor = (TextView) convertView.findViewById(R.id.txt_valor);
			holder.ll_total = (LinearLayout) convertView.findViewById(R.id.ll_total);
			holder.total = (TextView) convertView.findViewById(R.id.txt_total);
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}

		// A header row hides every card part, so a view last used for a card does not show card
		// content under the category.
		if (item.type == 1) {
			holder.cv_campos.setVisibility(View.GONE);
			holder.rl_campos.setVisibility(View.GONE);
			holder.ll_total.setVisibility(View.GONE);

			holder.rl_categoria.setVisibility(View.VISIBLE);
			holder.categoria.setText(item.categoria);
		} else {
			// When detalhes is null nothing on the row is touched, so a recycled view keeps
			// whatever visibility and text it showed last.
			if (item.detalhes != null) {
				// The detail rows are rebuilt on every bind, since a recycled LinearLayout may
				// still hold a previous item's rows.
				irpfItens(holder.ll_itens, item.detalhes);

				holder.rl_categoria.setVisibility(View.GONE);
				// ll_total is hidden for both kinds of row; nothing in getView fills the total
				// TextView.
				holder.ll_total.setVisibility(View.GONE);
				holder.ll_itens.setVisibility(View.VISIBLE);
				holder.cv_campos.setVisibility(View.VISIBLE);
				holder.rl_campos.setVisibility(View.VISIBLE);

				// TextUtils.isEmpty is true for both null and "", and in either case the value and
				// its label are hidden together.
				if (!TextUtils.isEmpty(item.valorFormatado)) {
					holder.valor.setText(item.valorFormatado);
					holder.valor.setVisibility(View.VISIBLE);
					holder.label_valor.setVisibility(View.VISIBLE);
				} else {
					holder.valor.setVisibility(View.GONE);
					holder.label_valor.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	private void irpfItens(LinearLayout ll_itens, List<IRPFEntity.Data.ItensEntity.DetalhesEntity> detalhes) {
		// Clearing first keeps detail rows from piling up when the same container is bound again
		// for another item.
		ll_itens.removeAllViews();

		// An empty list leaves the container empty, yet getView still shows it for a card item.
		if (detalhes != null && detalhes.size() > 0) {
			for (IRPFEntity.Data.ItensEntity.DetalhesEntity det : detalhes) {
				// Inflating with a null root drops the layout params of the item XML's root, so
				// addView applies the LinearLayout's defaults instead.
				final View adpte = mInflater.inflate(R.layout.layout_list_irpf_item, null, false);
				TextView txt_label_descricao = (TextView) adpte.findViewById(R.id.txt_label);
				TextView txt_description_descricao = (TextView) adpte.findViewById(R.id.txt_descricao);

				txt_label_descricao.setText(det.Titulo);
				txt_description_descricao.setText(det.Campo);

				ll_itens.addView(adpte);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Used by the ListView to pick a recycled view and by the pinned list to ask
		// isItemViewTypePinned; for example, an item with type 1 yields 1 and is pinned as a
		// header.
		return getItem(position).type;
	}

	public void setData(List<IRPFEntity.Data.ItensEntity> items) {
		if (items != null) {
			mData.clear();
			mData.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two types, card (0) and header (1), both inflated from layout_list_irpf, so any recycled
		// view can be switched between kinds by visibility alone.
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	/**
	 * Caches every sub-view of layout_list_irpf so that header and card rows can toggle visibility
	 * on a reused view without new lookups.
	 */
	static class RecordHolder {

		public RelativeLayout rl_categoria;
		public TextView categoria;
		public RelativeLayout rl_campos;
		public CardView cv_campos;
		public LinearLayout ll_itens;
		public TextView label_valor;
		public TextView valor;
		public LinearLayout ll_total;
		public TextView total;
	}
}
