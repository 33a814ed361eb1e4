/*
 * Shows each Secoes as one list row: a grey title, then a nested LinearLayout rebuilt on every
 * bind with one row per Eventos and an optional closing total row. Rows are recycled through a
 * RecordHolder kept as the row's tag. The bound Secoes is stored as the title TextView's tag, so
 * the row's single click listener can pass it to IExtratoAdapterCaller.onClickExtrato. setData
 * refills the same list the ArrayAdapter was built with and then notifies the list.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.ExtratoEntity.Data.Secoes;
import br.coop.unimed.cooperado.entity.ExtratoEntity.Data.Secoes.Eventos;

import java.util.List;

public class ExtratoAdapter extends ArrayAdapter<
		Secoes>
		implements
		Filterable {
	/**
	 * This is the same list instance handed to the ArrayAdapter constructor, so setData changes
	 * its contents instead of replacing the reference.
	 */
	private List<
			Secoes>
			mData;
	private IExtratoAdapterCaller mCaller;
	private Context mContext;
	
	private LayoutInflater	mInflater;
	
	public ExtratoAdapter(Context ctx, List<
			Secoes>
			data,
			IExtratoAdapterCaller callback) {
		super(ctx,
				R.layout.layout_list_extrato,
				data);
		this.mData = data;
		mCaller = callback;
		mContext = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}
	
	@Override
	public Secoes getItem(
			int position) {
		if (mData != null) {
			return mData.get(position);
		} else {
			return null;
		}
	}
	
	/**
	 * Caches a row's child views so that binding a recycled row skips findViewById.
	 */
	static class RecordHolder {
		public TextView	extrato_nome;
		
		public LinearLayout	eventos;
		
		public View	divider_nome;
	}
	
	@Override
	public View getView(
			int position,
			View convertView,
			ViewGroup parent) {
		Secoes item = getItem(position);
		RecordHolder holder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_list_extrato,
					parent,
					false);
			holder = new RecordHolder();
			holder.extrato_nome = (TextView) convertView
					.findViewById(R.id.extrato_nome);
			holder.divider_nome = (View) convertView
					.findViewById(R.id.divider_nome);
			holder.eventos = (LinearLayout) convertView
					.findViewById(R.id.eventos);
			// The listener is attached once, when the row is inflated. It reads the Secoes from
			// the title's tag at click time, so it reports whichever item the recycled row
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RecordHolder h = (RecordHolder) view.getTag();
					if (h != null) {
						Secoes actual = (Secoes) h.extrato_nome
								.getTag();
						mCaller.onClickExtrato(actual);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
		
		// The title and divider colours are set on every bind, whether the row is new or recycled.
		holder.extrato_nome.setTextColor(mContext.getResources().getColor(
				R.color.text_color_grey));
		holder.divider_nome.setBackgroundColor(mContext.getResources()
				.getColor(R.color.text_color_grey));
		
		holder.extrato_nome.setText(item.nomeSecao);
		// The click listener reads this tag, so it must be refreshed on each bind or a recycled
		// row would report its previous item.
		holder.extrato_nome.setTag(item);
		
		fillLayout(holder.eventos,
				item.eventos,
				item.totalSecao);
		
		return convertView;
	}
	
	private void fillLayout(
			LinearLayout parent,
			List<
					Eventos>
					eventos,
			String total) {
		// Removes the event rows left by the item this recycled row showed before; without this,
		// event rows would pile up.
		parent.removeAllViews();
		int index = 0;
		for (Eventos evento : eventos) {
			View view = mInflater.inflate(R.layout.layout_list_extrato_evento,
					null,
					false);
			
			// Only even-indexed rows (0, 2, 4…) get the secondary background, and odd rows keep
			// the layout's own background, which gives alternating stripes.
			if (index % 2 == 0) {
				view.setBackgroundColor(mContext
						.getResources()
						.getColor(
								index % 2 == 0 ? R.color.background_list_secondary
										: android.R.color.white));
			}
			
			index++;
			
			TextView textViewEvento = (TextView) view
					.findViewById(R.id.extrato_evento);
			textViewEvento.setText(evento.nomeEvento);
			// The quantity is appended only when it is positive, so a name "X" with qtd 3 shows "X
			// (3)", while qtd 0 shows just "X".
			if (evento.qtd > 0) {
				textViewEvento.setText(textViewEvento.getText() + " ("
						+ evento.qtd + ")");
			}
			
			TextView textViewValor = (TextView) view
					.findViewById(R.id.extrato_evento_valor);
			textViewValor.setText(evento.valorFormatado);
			
			parent.addView(view);
		}
		
		// The total row is added only for a non-empty totalSecao and continues the stripe count:
		// after three events index is 3, so the total row is odd and is not striped.
		if (total != null && !total.isEmpty()) {
			View view = mInflater.inflate(R.layout.layout_list_extrato_evento,
					null,
					false);
			
			if (index % 2 == 0) {
				view.setBackgroundColor(mContext
						.getResources()
						.getColor(
								index % 2 == 0 ? R.color.background_list_secondary
										: android.R.color.white));
			}
			
			index++;
			
			TextView textViewEvento = (TextView) view
					.findViewById(R.id.extrato_evento);
			textViewEvento.setText(mContext.getString(R.string.total));
			
			TextView textViewValor = (TextView) view
					.findViewById(R.id.extrato_evento_valor);
			textViewValor.setText(total);
			
			parent.addView(view);
		}
	}
	
	/**
	 * A null list is ignored and the current rows stay; otherwise the shared list's contents are
	 * replaced in place.
	 */
	public void setData(
			List<
					Secoes>
					data) {
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}
}
