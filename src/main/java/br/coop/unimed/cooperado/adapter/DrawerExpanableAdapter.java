/*
 * Builds the rows of an expandable navigation drawer from a list of DrawerLayoutEntity groups,
 * each holding a header row and an optional list of child rows. getGroupView draws each header in
 * one of three styles: a user card, a text entry that may expand, or an entry with an icon.
 * getChildView draws submenu rows using a recycled holder. Taps report the row id through
 * IDrawerLayoutAdapterCaller.onClickDrawerLayout, and setData refills the constructor's list in
 * place and redraws.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.DrawerLayoutEntity;
import br.coop.unimed.cooperado.helper.Globals;

import java.util.List;

public class DrawerExpanableAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * This is the list passed to the constructor; setData clears and refills this same object
	 * rather than replacing it.
	 */
	private List<DrawerLayoutEntity> mData;
	private IDrawerLayoutAdapterCaller mCaller;

	public DrawerExpanableAdapter(Context context, List<DrawerLayoutEntity> data, IDrawerLayoutAdapterCaller caller) {
		this.mContext = context;
		this.mData = data;
		this.mCaller = caller;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Unlike getChildrenCount, this does not check for a null mData or listRow, so it must only be
	 * called for positions that the count reports.
	 */
	public DrawerLayoutEntity.DrawerLayoutRow getChild(int groupPosition, final int childPosition) {
		return this.mData.get(groupPosition).listRow.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	public int getChildrenCount(int groupPosition) {
		// A null data list or a group with no listRow counts as zero children, so such a group
		// gets no expand arrow in getGroupView.
		if (mData != null && mData.get(groupPosition).listRow != null) {
			return this.mData.get(groupPosition).listRow.size();	
		}
		
		return 0;
	}

	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

		final DrawerLayoutEntity.DrawerLayoutRow row = getChild(groupPosition, childPosition);

		final RecordChildHolder holder;
		
		if (view == null) {
			view = mInflater.inflate(R.layout.layout_list_drawer_child, parent, false);
			
			holder = new RecordChildHolder();
			
			holder.container_menu = (RelativeLayout) view.findViewById(R.id.container_menu);
			holder.icone = (ImageView) view.findViewById(R.id.icone);
			holder.texto = (TextView) view.findViewById(R.id.texto);
			
			view.setTag(holder);
			
			// The listener is attached only when the view is first inflated. It reads the row from
			// the text view's tag, which every bind refreshes, so a recycled view reports the row
			// it currently shows.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RecordChildHolder holder = (RecordChildHolder) v.getTag();
					
					if (holder != null) {
						DrawerLayoutEntity.DrawerLayoutRow row = (DrawerLayoutEntity.DrawerLayoutRow) holder.texto.getTag();
				
						if (row != null) {
							mCaller.onClickDrawerLayout(row.id);
						}
					}
				}
			});
		} else {
			holder = (RecordChildHolder) view.getTag();
		}
		
		holder.container_menu.setVisibility(View.VISIBLE);
		
		// row.color and row.icone are resource ids. The icon is tinted with the text's color
		// through a SRC_IN filter, which keeps only the drawable's shape.
		holder.texto.setTextColor(mContext.getResources().getColor(row.color));
		holder.texto.setText(row.texto);
		holder.texto.setTag(row);
		holder.icone.setImageDrawable(mContext.getResources().getDrawable(row.icone));
		holder.icone.setColorFilter(ContextCompat.getColor(this.mContext, row.color), PorterDuff.Mode.SRC_IN);
		
		return view;
	}

	public DrawerLayoutEntity.DrawerLayoutRow getGroup(int groupPosition) {
		return this.mData.get(groupPosition).row;
	}

	public int getGroupCount() {
		return this.mData.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		
		DrawerLayoutEntity.DrawerLayoutRow row = getGroup(groupPosition);
				
		// A fresh layout is inflated on every call and the recycled view is ignored, so listeners
		// from earlier binds never carry over to this row.
		view = mInflater.inflate(R.layout.layout_list_drawer, parent, false);
		
		RecordHolder holder = new RecordHolder();
		
		holder.container_usuario = (RelativeLayout) view.findViewById(R.id.container_usuario);
		holder.nome = (TextView) view.findViewById(R.id.nome);
		holder.plano = (TextView) view.findViewById(R.id.plano);
		holder.email = (TextView) view.findViewById(R.id.email);
		holder.container_menu = (RelativeLayout) view.findViewById(R.id.container_menu);
		holder.texto = (TextView) view.findViewById(R.id.texto);
		holder.expand = (ImageView) view.findViewById(R.id.expand);
		holder.container_menu_item = (RelativeLayout) view.findViewById(R.id.container_menu_item);
		holder.texto_item = (TextView) view.findViewById(R.id.texto_item);
		holder.icone_item = (ImageView) view.findViewById(R.id.icone_item);
		
		view.setTag(holder);
		
		//usuario
		if (!TextUtils.isEmpty(row.nome)) {
			// A non-empty nome marks the user header: name, optional email and plan line are
			// shown, and every menu part, including the arrow, is hidden. This branch sets no
			// click listener.
			holder.nome.setTag(row);
			holder.nome.setText(row.nome);
			
			if (!TextUtils.isEmpty(row.email)) {
				holder.email.setText(row.email);
				holder.email.setVisibility(View.VISIBLE);
			} else {
				holder.email.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(Globals.currentMatricula)) {
				holder.plano.setVisibility(View.VISIBLE);
				// The plan line is the crm_ string, a space and Globals.currentMatricula, read
				// from shared global state at bind time rather than from the row.
				holder.plano.setText(mContext.getString(R.string.crm_) + " " + Globals.currentMatricula);
			} else {
				holder.plano.setVisibility(View.GONE);
			}
			
			holder.container_usuario.setVisibility(View.VISIBLE);
			holder.container_menu.setVisibility(View.GONE);
			holder.expand.setVisibility(View.GONE);
			holder.container_menu_item.setVisibility(View.GONE);
		} else if (row.icone == 0) {

			// An icone of 0 selects the text entry. Its text keeps the layout's color unless
			// row.color is non-zero.
			holder.container_usuario.setVisibility(View.GONE);
			holder.container_menu_item.setVisibility(View.GONE);
			holder.container_menu.setVisibility(View.VISIBLE);
			
			if (row.color != 0) {
				holder.texto.setTextColor(mContext.getResources().getColor(row.color));
			}
			
			holder.texto.setText(row.texto);
			holder.texto.setTag(row);
			
			if (getChildrenCount(groupPosition) == 0) {
				// Without children the arrow is INVISIBLE rather than GONE, so it still takes its
				// space, and the whole row reports its id when tapped.
				holder.expand.setVisibility(View.INVISIBLE);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RecordHolder holder = (RecordHolder) v.getTag();
						
						if (holder != null) {
							DrawerLayoutEntity.DrawerLayoutRow row = (DrawerLayoutEntity.DrawerLayoutRow) holder.texto.getTag();

							if (row != null) {
								mCaller.onClickDrawerLayout(row.id);
							}
						}
					}
				});
			} else {
				// Groups with children get no click listener here, leaving taps to the list. The
				// arrow points down while collapsed and up while expanded, following isExpanded.
				holder.expand.setVisibility(View.VISIBLE);
				
				if (!isExpanded) {
					holder.expand.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_hardware_keyboard_arrow_down));
				} else {
					holder.expand.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_hardware_keyboard_arrow_up));
				}
			}
		} else {
			// Any other row, with an empty nome and a non-zero icone, is drawn as an item with its
			// own text and icon. Its listener sits on container_menu_item and reads the row from
			// that container's tag.
			holder.container_usuario.setVisibility(View.GONE);
			holder.container_menu_item.setVisibility(View.VISIBLE);
			holder.container_menu.setVisibility(View.GONE);
			
			holder.texto_item.setTextColor(mContext.getResources().getColor(row.color));
			holder.texto_item.setText(row.texto);
			holder.container_menu_item.setTag(row);
			
			if (row.icone > 0) {
				holder.icone_item.setImageDrawable(mContext.getResources().getDrawable(row.icone));
				holder.icone_item.setColorFilter(ContextCompat.getColor(this.mContext, row.color), PorterDuff.Mode.SRC_IN);
				holder.icone_item.setVisibility(View.VISIBLE);
			} else {
				// Only positive ids load a drawable, so a negative icone reaches this branch and
				// leaves the icon slot INVISIBLE.
				holder.icone_item.setVisibility(View.INVISIBLE);
			}
			
			holder.container_menu_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DrawerLayoutEntity.DrawerLayoutRow row = (DrawerLayoutEntity.DrawerLayoutRow) v.getTag();

					if (row != null) {
						mCaller.onClickDrawerLayout(row.id);
					}
				}
			});
		}
		
		return view;
	}
	
	/**
	 * A null argument keeps the current rows but still notifies, so the list redraws either way.
	 */
	public void setData(List<DrawerLayoutEntity> data) {

		if(data != null) {
			this.mData.clear();
			this.mData.addAll(data);
		}
		
		this.notifyDataSetChanged();
	}

	public boolean hasStableIds() {
		return false;
	}
	
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches the views found at inflation. getGroupView fills a new instance on every call and
	 * stores it as the view's tag for its click listener.
	 */
	static class RecordHolder {
		public RelativeLayout container_menu_item;
		public TextView texto_item;
		public ImageView icone_item;
		public RelativeLayout container_usuario;
		public ImageView foto;
		public TextView nome;
		public TextView plano;
		public TextView email;
		public RelativeLayout container_menu;
		public TextView texto;
		public ImageView icone;
		public ImageView expand;
	}

	static class RecordChildHolder {
		public RelativeLayout container_menu;
		public TextView texto;
		public ImageView icone;
		public ImageView expand;
	}
}
