/*
 * Binds a list of INSSEntity.Data.Secoes entries to ListView rows, each showing the entry's titulo
 * and valorFormatado on an alternating background. The list given to the constructor is the one
 * ArrayAdapter holds and the one getCount and getItem read, so setData refills that same list in
 * place and then notifies the view. getView reuses rows through the RecordHolder stored as the row
 * view's tag.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.INSSEntity;

import java.util.List;

public class INSSAdapter extends ArrayAdapter<INSSEntity.Data.Secoes> {

	private final Context mContext;
	private List<INSSEntity.Data.Secoes> mData;
	private LayoutInflater mInflater;

	public INSSAdapter(Context context, List<INSSEntity.Data.Secoes> values) {
		super(context, R.layout.layout_list_inss, values);
		this.mContext = context;
		this.mData = values;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public INSSEntity.Data.Secoes getItem(int position) {
		if (mData != null) {
			return (mData.get(position));
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final INSSEntity.Data.Secoes item = getItem(position);

		RecordHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_list_inss, parent, false);
			holder = new RecordHolder();

			holder.inss = (TextView) convertView.findViewById(R.id.lbl_inss);
			holder.valor = (TextView) convertView.findViewById(R.id.txt_valor_inss);
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}

		// Alternating row background; set on every row so recycled views don't keep a stale color
		int nterm = position + 1;
		// Worked example: position 0 gives nterm 1, which is odd, so the row gets
		// background_list_secondary; position 1 gives nterm 2, which is even, so the row is white.
		convertView.setBackgroundColor(mContext.getResources().getColor((nterm % 2 == 0 ? android.R.color.white : R.color.background_list_secondary)));

		holder.inss.setText(item.titulo);
		holder.valor.setText(item.valorFormatado);

		return convertView;
	}

	public void setData(List<INSSEntity.Data.Secoes> items) {
		// Null input is ignored and leaves the current rows unchanged; otherwise the constructor's
		// list is emptied and refilled in place, so the base class sees the new contents too.
		if (items != null) {
			mData.clear();
			mData.addAll(items);
			notifyDataSetChanged();
		}
	}

	public List<INSSEntity.Data.Secoes> getData() {
		return mData;
	}

	/**
	 * Caches the two TextViews, found once per inflated row, so recycled rows skip findViewById.
	 */
	static class RecordHolder {

		public TextView inss;
		public TextView valor;
	}

}
