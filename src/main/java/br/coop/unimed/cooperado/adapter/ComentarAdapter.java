/*
 * Drives a ListView of news comments: rows are recycled through a RecordHolder, and the comment
 * under a tap or long press is handed to the caller. Each bind stores the comment as the tag of
 * the name TextView, and the row listeners read it back through the holder tag. As a result,
 * listeners set once on a new row still report whichever comment is bound at that moment. setData
 * refills the shared list in place; returnData and returnHora split a date-time string, and
 * isMyComentarios checks comments against the logged-in person.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.NoticiaEntity;
import br.coop.unimed.cooperado.helper.Globals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ComentarAdapter extends ArrayAdapter<NoticiaEntity.Data.Comentarios> implements Filterable
{
	private List<NoticiaEntity.Data.Comentarios> mData;
	private IComentarAdapterCaller mCaller;
	private LayoutInflater mInflater;
	private SimpleDateFormat mFormatDate;

	public ComentarAdapter(Context context, List<NoticiaEntity.Data.Comentarios> data, IComentarAdapterCaller caller)
	{
		super(context, R.layout.layout_list_comentarios, data);
		mData = data;
		mCaller = caller;

		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getInstance returns a locale-default DateFormat, cast here to SimpleDateFormat;
		// returnData changes its pattern on every call, so this instance is state shared between
		// calls.
		mFormatDate = (SimpleDateFormat)SimpleDateFormat.getInstance();
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public NoticiaEntity.Data.Comentarios getItem(int position)
	{
		if(mData != null)
			return mData.get(position);
		else
			return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final NoticiaEntity.Data.Comentarios noticiaEntity = getItem(position);

		RecordHolder holder = null;

		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.layout_list_comentarios, parent, false);

			holder = new RecordHolder();
			holder.nome = convertView.findViewById(R.id.nome_comentario);
			holder.data = convertView.findViewById(R.id.data_comentario);
			holder.texto = convertView.findViewById(R.id.texto_comentario);

			convertView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					// The holder comes from the row's own tag, which is set right after these
					// listeners, and the comment comes from the name view's tag as last bound.
					RecordHolder holder = (RecordHolder)v.getTag();
					if(holder != null)
					{
						mCaller.onClickDelete((NoticiaEntity.Data.Comentarios)holder.nome.getTag());
					}
					// Returning true consumes the long press so the click does not also fire.
					return true;
				}
			});

			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					RecordHolder holder = (RecordHolder)v.getTag();
					if(holder != null)
					{
						mCaller.onClick((NoticiaEntity.Data.Comentarios)holder.nome.getTag());
					}
				}
			});

			convertView.setTag(holder);
		}
		else
		{
			holder = (RecordHolder)convertView.getTag();
		}

		holder.nome.setText(noticiaEntity.nome);
		// Refreshed on every bind so the row listeners act on the comment now shown.
		holder.nome.setTag(noticiaEntity);

		holder.data.setText(noticiaEntity.dtComentario);
		holder.texto.setText(noticiaEntity.comentario);
		return convertView;
	}

	public void setData(List<NoticiaEntity.Data.Comentarios> data)
	{
		if(data != null)
		{
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	public String returnData(String data)
	{
		String dataReturn = "";

		// The input is parsed as "dd/MM/yyyy hh:mm" (hh is the 12-hour field) and reformatted to
		// the date part only; a parse failure returns an empty string.
		mFormatDate.applyPattern("dd/MM/yyyy hh:mm");
		try
		{
			Date date = mFormatDate.parse(data);

			mFormatDate.applyPattern("dd/MM/yyyy");
			dataReturn = mFormatDate.format(date);

		}
		catch(ParseException e)
		{
			// do nothing
		}

		return dataReturn;
	}

	public String returnHora(String data)
	{
		String dataReturn = "";
		// Returns the second space-separated token, i.e. the text after the first space, or an
		// empty string when there is no space.
		String[] atividades = data.split(" ");
		if(atividades != null && atividades.length > 1)
		{
			dataReturn = atividades[1];
		}

		return dataReturn;
	}

	static class RecordHolder
	{
		public TextView nome;
		public TextView data;
		public TextView texto;

	}

	public List<NoticiaEntity.Data.Comentarios> getData()
	{
		return mData;
	}

	public boolean isMyComentarios(List<NoticiaEntity.Data.Comentarios> list)
	{
		// Each comment's pessoaId is compared with that of the first login entry; returns true at
		// the first match, and false when there is no login data or no match.
		if(Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0)
		{
			for(NoticiaEntity.Data.Comentarios comentario : list)
			{
				if(comentario.pessoaId == Globals.mLogin.Data.get(0).pessoaId)
					return true;
			}
		}
		return false;
	}
}
