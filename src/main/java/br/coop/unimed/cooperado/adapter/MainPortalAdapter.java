/*
 * Adapts DrawerLayoutEntity items for a list view, showing each item's row icon and text in the
 * green color and reporting taps by the row's id. getView keeps a ViewHolder as the row view's tag
 * and the row id as the name TextView's tag. The click listener reads those tags back when the
 * click happens and passes the id to IDrawerLayoutAdapterCaller.onClickDrawerLayout. setData
 * replaces the constructor's list in place.
 */
package br.coop.unimed.cooperado.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.DrawerLayoutEntity;

import java.util.List;

public class MainPortalAdapter extends ArrayAdapter<DrawerLayoutEntity> {

	private Activity activity;
	private List<DrawerLayoutEntity> data;
	private IDrawerLayoutAdapterCaller mCaller;

	public MainPortalAdapter(Activity activity, List<DrawerLayoutEntity> data, IDrawerLayoutAdapterCaller caller) {

		super(activity, R.layout.layout_list_main_portal, data);
		this.activity = activity;
		this.data = data;
		this.mCaller = caller;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DrawerLayoutEntity fulano = data.get(position);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = convertView;
		ViewHolder holder = null;

		if (row == null) {
			row = inflater.inflate(R.layout.layout_list_main_portal, parent, false);

			holder = new ViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// A non-positive icon value, such as 0, hides the icon with INVISIBLE rather than GONE, so
		// the icon keeps taking up its space in the row.
		if (fulano.row.icone > 0) {

			holder.img_icone.setVisibility(View.VISIBLE);
			holder.img_icone.setColorFilter(ContextCompat.getColor(activity, R.color.background_color_green), android.graphics.PorterDuff.Mode.SRC_IN);
			holder.img_icone.setImageDrawable(activity.getResources().getDrawable(fulano.row.icone));
		} else {

			holder.img_icone.setVisibility(View.INVISIBLE);
		}

		holder.txt_nome.setTextColor(activity.getResources().getColor(R.color.background_color_green));
		holder.txt_nome.setText(fulano.row.texto);
		// Storing the id on the view rather than capturing position keeps clicks correct after the
		// row is recycled for another item.
		holder.txt_nome.setTag(fulano.row.id);

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final ViewHolder view = (ViewHolder) v.getTag();
				if (view != null) {
					// getView sets this tag before it attaches the listener, so the unboxing cast
					// always receives the current row's id.
					mCaller.onClickDrawerLayout((int) view.txt_nome.getTag());
				}
			}
		});

		return row;
	}

	private class ViewHolder {

		private ImageView img_icone;
		private TextView txt_nome;

		public ViewHolder(View convertView) {
			// Looks up the img_button and txt_button ids inside layout_list_main_portal.
			img_icone = (ImageView) convertView.findViewById(R.id.img_button);
			txt_nome = (TextView) convertView.findViewById(R.id.txt_button);
		}
	}

	/**
	 * Null input is ignored; otherwise the adapter's backing list is emptied and refilled in
	 * place, and observers are notified.
	 */
	public void setData(List<DrawerLayoutEntity> items) {

		if (items != null) {
			data.clear();
			data.addAll(items);
			notifyDataSetChanged();
		}
	}
}
