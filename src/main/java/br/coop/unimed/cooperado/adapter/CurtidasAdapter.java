/*
 * Shows a list of NoticiaEntity.Data.Curtidas entries, each with a name and a date, in the
 * layout_list_comentarios row with its text line hidden. A click or long press on a row is passed
 * to the caller with the entry bound to that row. Each row keeps its holder as its tag and the
 * bound entry as the tag of the name view, so listeners attached once at inflation still report
 * the current entry after the row is recycled. setData refills the list in place, and the other
 * helpers split date strings and check whether the logged-in person is in a list.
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

public class CurtidasAdapter extends ArrayAdapter<NoticiaEntity.Data.Curtidas> implements Filterable
{
	/**
	 * The same list object is handed to the ArrayAdapter superclass, so the in-place clear and
	 * addAll in setData keep both views of the data in step.
	 */
	private List<NoticiaEntity.Data.Curtidas> mData = null;
	private LayoutInflater mInflater;
	private ICurtidasAdapterCaller mCaller;

	static class RecordHolder
	{
		public TextView nome;
		public TextView data;
		public TextView texto;
	}

	private SimpleDateFormat mFormatDate;

	public CurtidasAdapter(Context context, List<NoticiaEntity.Data.Curtidas> data, ICurtidasAdapterCaller caller)
	{
		super(context, R.layout.layout_list_comentarios, data);

		mData = data;
		mCaller = caller;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Default-locale formatter whose pattern each returnData call overwrites, so its pattern
		// carries over from one call to the next.
		mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public NoticiaEntity.Data.Curtidas getItem(int position)
	{
		if(mData != null)
			return mData.get(position);

		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View linhaItem = convertView;

		final NoticiaEntity.Data.Curtidas data = getItem(position);

		RecordHolder holder = null;

		// Listeners and the holder are set up only on a new row; a recycled convertView already
		// carries both, and its holder is read back from the tag below.
		if (linhaItem == null)
		{
			linhaItem = mInflater.inflate(R.layout.layout_list_comentarios, parent, false);
			holder = new RecordHolder();
			holder.nome = (TextView) linhaItem.findViewById(R.id.nome_comentario);
			holder.data = (TextView) linhaItem.findViewById(R.id.data_comentario);
			holder.texto = (TextView) linhaItem.findViewById(R.id.texto_comentario);

			linhaItem.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					// The entry is read from the view tags at press time rather than captured
					// here, because this listener outlives the position it was created for.
					CurtidasAdapter.RecordHolder holder = (CurtidasAdapter.RecordHolder) v.getTag();

					if(holder != null) {
						mCaller.onClickDelete((NoticiaEntity.Data.Curtidas)holder.nome.getTag());
					}

					// Returning true consumes the long press, so releasing the press does not
					// also fire the click listener.
					return true;
				}
			});

			linhaItem.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CurtidasAdapter.RecordHolder holder = (CurtidasAdapter.RecordHolder) v.getTag();

					if(holder != null)
					{
						mCaller.onClick((NoticiaEntity.Data.Curtidas)holder.nome.getTag());
					}
				}
			});

			linhaItem.setTag(holder);
		}
		else
		{
			holder = (CurtidasAdapter.RecordHolder) linhaItem.getTag();
		}

		holder.nome.setText(data.nome);
		// Both row listeners read this tag, so it must be refreshed on every bind, recycled rows
		// included.
		holder.nome.setTag(data);
		// dtCurtida is shown as received; returnData and returnHora are not applied here.
		holder.data.setText(data.dtCurtida);

		// The shared row layout has a text line that these entries never fill, so it is always
		// hidden.
		holder.texto.setVisibility(View.GONE);

		return linhaItem;
	}

	public void setData(List<NoticiaEntity.Data.Curtidas> list)
	{
		// A null list is ignored and the old contents stay. The argument must not be the list that
		// getData returns, since clear would empty it before addAll copies from it.
		if(list != null)
		{
			mData.clear();
			mData.addAll(list);
			notifyDataSetChanged();
		}
	}

	public String returnData(String data)
	{
		// Parses day/month/year hour:minute, where hh is the 12-hour field, and reformats with the
		// date part only. A string such as dd/MM/yyyy 09:30 yields just its date, and unparseable
		// input returns an empty string.
		mFormatDate.applyPattern("dd/MM/yyyy hh:mm");
		Date d;

		try {
			d = mFormatDate.parse(data);
			mFormatDate.applyPattern("dd/MM/yyyy");

			return mFormatDate.format(d);

		} catch (ParseException e) {

			return "";
		}
	}

	public String returnHora(String data)
	{
		// Returns the text after the first space, so a date followed by 09:30 gives 09:30. With no
		// space the result is empty, and anything after a second space is dropped.
		String[] hora = data.split(" ");

		if(hora != null)
		{
			if(hora.length > 1)
				return hora[1];
		}

		return "";
	}

	public List<NoticiaEntity.Data.Curtidas> getData(){return mData;}

	/**
	 * True as soon as any entry's pessoaId matches that of the first login record; false with no
	 * login, empty login data or an empty list.
	 */
	public boolean isMyCurtidas(List<NoticiaEntity.Data.Curtidas> data)
	{
		if(Globals.mLogin != null)
		{
			if(Globals.mLogin.Data != null && Globals.mLogin.Data.size() > 0)
			{
				for (NoticiaEntity.Data.Curtidas p: data)
				{
					if(p.pessoaId == Globals.mLogin.Data.get(0).pessoaId)
						return true;
				}
			}
		}

		return false;
	}
}
