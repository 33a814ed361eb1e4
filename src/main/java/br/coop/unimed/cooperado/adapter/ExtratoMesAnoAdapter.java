/*
 * Shows each Secoes as a single recycled row holding its section name and section total, with no
 * per-event rows. A RecordHolder is kept as the row's tag, and the bound Secoes is kept as the tag
 * of the extrato_nome TextView. The one click listener set at inflation therefore forwards the
 * current item to IExtratoMesAnoAdapterCaller.onClickExtrato. setData replaces the contents of the
 * list shared with the ArrayAdapter and notifies the list.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.ExtratoMesAnoEntity.Data.Secoes;
import br.coop.unimed.cooperado.entity.ExtratoMesAnoEntity.Data.Secoes.Eventos;

import java.util.List;

public class ExtratoMesAnoAdapter extends ArrayAdapter<Secoes> implements
		Filterable {
	private List<Secoes> mData;
	private IExtratoMesAnoAdapterCaller mCaller;
	private Context mContext;

	private LayoutInflater mInflater;

	public ExtratoMesAnoAdapter(Context ctx, List<Secoes> data,
			IExtratoMesAnoAdapterCaller callback) {
		super(ctx, R.layout.layout_list_extrato_mes_ano, data);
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
	public Secoes getItem(int position) {
		if (mData != null) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Holds a row's child views so recycled rows are bound without repeated lookups.
	 */
	static class RecordHolder {
		public TextView extrato_nome;
		public RelativeLayout rl_header;
		public RelativeLayout rl_campos;

		public TextView valor_total;

		public TextView total;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Secoes item = getItem(position);
		RecordHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_list_extrato_mes_ano, parent,
					false);
			holder = new RecordHolder();
			holder.rl_header = (RelativeLayout) convertView
					.findViewById(R.id.rl_header);
			holder.extrato_nome = (TextView) convertView
					.findViewById(R.id.extrato_nome);
			holder.rl_header = (RelativeLayout) convertView.findViewById(R.id.rl_campos);
			holder.total = (TextView) convertView
					.findViewById(R.id.total);
			holder.valor_total = (TextView) convertView
					.findViewById(R.id.valor_total);
			// Attached once per inflated row; the item is read from the extrato_nome tag on each
			// click, so recycled rows report their current Secoes.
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

		// The section name goes into the total TextView and the section total into valor_total;
		// extrato_nome gets no text here and only carries the item tag.
		holder.total.setText(item.nomeSecao);
		holder.valor_total.setText(item.totalSecao);
		// This tag must be refreshed on every bind, because the click listener reads it.
		holder.extrato_nome.setTag(item);

		return convertView;
	}

	/**
	 * Rebuilds parent with one row per event, showing its name and formatted value, without
	 * striping or quantity. A null list leaves parent empty.
	 */
	private void fillLayout(LinearLayout parent, List<Eventos> eventos) {
		parent.removeAllViews();
		if (eventos != null) {
			for (Eventos evento : eventos) {
				View view = mInflater.inflate(R.layout.layout_list_extrato_evento,
						null, false);

				TextView textViewEvento = (TextView) view
						.findViewById(R.id.extrato_evento);
				textViewEvento.setText(evento.nomeEvento);

				TextView textViewValor = (TextView) view
						.findViewById(R.id.extrato_evento_valor);
				textViewValor.setText(evento.valorFormatado);

				parent.addView(view);
			}
		}
	}

	/**
	 * A null list is ignored; otherwise the shared list is cleared, refilled and the list view is
	 * notified.
	 */
	public void setData(List<Secoes> data) {
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}
}
