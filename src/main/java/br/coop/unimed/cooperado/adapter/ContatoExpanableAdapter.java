/*
 * Builds an expandable list of contact points grouped by city: groups are ContatoEntity.Data
 * entries and their children come from each group's CONTATOS list. Group rows show the city, an
 * optional distance and an add or remove icon for the collapsed or expanded state. Child rows show
 * sector, address, phones and hours, and each empty field is hidden. The phone and map controls
 * carry the contact as a view tag and pass it to the caller, and the map button also carries the
 * city name. setData refills the constructor's list in place and always notifies.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.ContatoEntity;

import java.util.List;

public class ContatoExpanableAdapter extends BaseExpandableListAdapter
{
	private Context mContext;
	private List<ContatoEntity.Data> mData;
	private LayoutInflater mInflater;
	private IContatoAdapterCaller mCaller;

	public ContatoExpanableAdapter(Context context, List<ContatoEntity.Data> data, IContatoAdapterCaller caller)
	{
		mContext = context;
		mCaller = caller;
		mData = data;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon)
	{
		// Positions come straight from the widget; group and child ids are just those positions.
		return mData.get(groupPosition).CONTATOS.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		final ContatoEntity.Data.CONTATOS contato = (ContatoEntity.Data.CONTATOS)getChild(groupPosition, childPosition);
		final ContatoEntity.Data cidade = (ContatoEntity.Data)getGroup(groupPosition);
		ChildHolder holder = null;
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.layout_list_contato_detalhes, parent, false);

			holder = new ChildHolder();
			holder.setor = convertView.findViewById(R.id.contato_setor);
			holder.endereco = convertView.findViewById(R.id.contato_endereco);
			holder.telefones = convertView.findViewById(R.id.contato_telefones);
			holder.horarios = convertView.findViewById(R.id.contato_horarios);

			holder.ligar = convertView.findViewById(R.id.button_ligar);
			holder.ver_mapa = convertView.findViewById(R.id.button_ver_mapa);

			// Listeners are attached once per new row and read the contact from the view's tag,
			// which every bind overwrites, so a recycled row reports the contact it currently
			// shows.
			holder.ligar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ContatoEntity.Data.CONTATOS contato = (ContatoEntity.Data.CONTATOS)v.getTag();
					if(contato != null)
					{
						mCaller.onClickPhone(contato);
					}
				}
			});

			// Tapping the phone text does the same as the call button.
			holder.telefones.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ContatoEntity.Data.CONTATOS contato = (ContatoEntity.Data.CONTATOS)v.getTag();
					if(contato != null)
					{
						mCaller.onClickPhone(contato);
					}
				}
			});
			holder.ver_mapa.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Two keyed tags are read: the contact, and the city name passed on as the map
					// description.
					ContatoEntity.Data.CONTATOS contato = (ContatoEntity.Data.CONTATOS)v.getTag(R.id.tag_entity);
					String description = (String)v.getTag(R.id.tag_description);

					if(contato != null)
					{
						mCaller.onClickMapa(contato, description);
					}
				}
			});

			convertView.setTag(holder);
		}
		else
		{
			holder = (ChildHolder)convertView.getTag();
		}

		holder.setor.setText(contato.SETOR);
		holder.endereco.setText(contato.ENDERECO);
		// Each optional field is hidden when null or empty and shown otherwise; both cases are set
		// because a recycled view keeps the previous row's visibility.
		holder.endereco.setVisibility(TextUtils.isEmpty(contato.ENDERECO) ? View.GONE : View.VISIBLE);
		holder.telefones.setText(contato.TELEFONES);
		holder.telefones.setTag(contato);
		holder.telefones.setVisibility(TextUtils.isEmpty(contato.TELEFONES) ? View.GONE : View.VISIBLE);
		holder.horarios.setText(contato.HORARIOS);
		holder.horarios.setVisibility(TextUtils.isEmpty(contato.HORARIOS) ? View.GONE : View.VISIBLE);
		holder.ligar.setTag(contato);
		holder.ligar.setVisibility(View.VISIBLE);
		holder.ver_mapa.setTag(R.id.tag_entity, contato);
		holder.ver_mapa.setTag(R.id.tag_description, cidade.CIDADE);
		// Every bind makes the call button visible and the map button GONE.
		holder.ver_mapa.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		int size = 0;
		// With no groups at all this returns 0 rather than indexing into an empty list.
		if(mData.size() > 0)
			size = mData.get(groupPosition).CONTATOS.size();
		return size;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return mData.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return mData.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		final ContatoEntity.Data group = (ContatoEntity.Data)getGroup(groupPosition);

		GroupHolder holder = null;

		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.layout_list_contato, parent, false);

			holder = new GroupHolder();
			holder.cidade = convertView.findViewById(R.id.contato_cidade);
			holder.distancia = convertView.findViewById(R.id.contato_diastancia);
			holder.open_contato = convertView.findViewById(R.id.open_contato);
			holder.divider_name = convertView.findViewById(R.id.divider_name);
			holder.divider_expanable = convertView.findViewById(R.id.divider_expanable);
			holder.divider_expanable_name = convertView.findViewById(R.id.divider_expanable_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupHolder)convertView.getTag();
		}
		holder.cidade.setText(group.CIDADE);
		int distancia = group.distancia;
		// A negative distance hides the label; e.g. 12 shows "12" followed by a space and the km
		// string.
		if(distancia >= 0)
		{
			holder.distancia.setVisibility(View.VISIBLE);
			holder.distancia.setText(distancia + " " + mContext.getString(R.string.km));
		}
		else
			holder.distancia.setVisibility(View.GONE);

		// The icon switches between ic_content_add and ic_content_remove, while all three dividers
		// are hidden in both states.
		if(!isExpanded)
		{
			holder.open_contato.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_content_add));
			holder.divider_name.setVisibility(View.GONE);
			holder.divider_expanable.setVisibility(View.GONE);

			holder.divider_expanable_name.setVisibility(View.GONE);
		}
		else
		{
			holder.open_contato.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_content_remove));
			holder.divider_name.setVisibility(View.GONE);
			holder.divider_expanable.setVisibility(View.GONE);
			holder.divider_expanable_name.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		// With false, the list does not rely on ids staying tied to the same item across data
		// changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	public void setData(List<ContatoEntity.Data> data)
	{
		// A null argument keeps the current contents but still triggers a redraw.
		if(data != null)
		{
			mData.clear();
			mData.addAll(data);
		}
		// update view
		notifyDataSetChanged();
	}

	static class GroupHolder
	{
		public View divider_name;
		public TextView cidade;
		public TextView distancia;
		public ImageView open_contato;
		public View divider_expanable;
		public View divider_expanable_name;
	}

	static class ChildHolder
	{
		public TextView setor;
		public TextView telefones;
		public TextView endereco;
		public TextView horarios;

		public LinearLayout ligar;
		public Button ver_mapa;

	}
}
