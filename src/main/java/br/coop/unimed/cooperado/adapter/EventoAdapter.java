/*
 * Lists events as rows with start date, name, place, time and a banner image, and reports tapped
 * events through IEventoAdapterCaller.onClickEvento. The date and the time both come from
 * dataInicioEvento. returnData reparses it with one shared SimpleDateFormat, and returnHora takes
 * its second space-separated token. Banners load asynchronously through Universal Image Loader,
 * with a placeholder shown first.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.EventoEntity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventoAdapter  extends ArrayAdapter<EventoEntity.Data> implements Filterable {
	
	private IEventoAdapterCaller mCaller;
	private SimpleDateFormat mFormatDate;
	private LayoutInflater mInflater;
	private List<EventoEntity.Data> mData;
	
	public EventoAdapter(Context context, List<EventoEntity.Data> data, IEventoAdapterCaller caller) {
		
		super(context, R.layout.layout_list_evento, data);
		this.mData = data;
		this.mCaller = caller;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One formatter instance serves every call of returnData, which switches its pattern each
		// time.
		mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
	}

	@Override
	public int getCount() {
		
		return mData.size();
	}

	@Override
	public EventoEntity.Data getItem(int position) {
		
		if (mData != null) {
			return mData.get(position);
		}
		
		return null;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		EventoEntity.Data data = getItem(position);

		RecordHolder holder;

		if (view == null) {

			view = mInflater.inflate(R.layout.layout_list_evento, parent, false);

			holder = new RecordHolder();
			holder.data_inicio = (TextView) view.findViewById(R.id.evento_data_inicio_evento);
			holder.nome = (TextView) view.findViewById(R.id.evento_nome);
			holder.local = (TextView) view.findViewById(R.id.evento_local);
			holder.horario = (TextView) view.findViewById(R.id.evento_horario);
			holder.img_evento = (ImageView) view.findViewById(R.id.img_evento);

			// The listener is attached once per inflated view. It fetches the event from the name
			// view's tag, which is refreshed on each bind, so a recycled row reports its current
			// event.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RecordHolder holder = (RecordHolder) v.getTag();

					if (holder != null) {
						EventoEntity.Data data = (EventoEntity.Data) holder.nome.getTag();
						
						if (data != null) {
							mCaller.onClickEvento(data);
						}
					}
				}
			});

			view.setTag(holder);
		} else {
			// Caso seja um acesso múltiplo, apenas acessar o holder existente
			holder = (RecordHolder) view.getTag();
		}

		holder.data_inicio.setText(returnData(data.dataInicioEvento));
		holder.nome.setText(data.nome);
		holder.nome.setTag(data);
		holder.local.setText(data.local);
		holder.horario.setText(returnHora(data.dataInicioEvento));
		
		// Only the first image is shown, and only when its URL is non-empty; otherwise the
		// ic_banner placeholder.
		ImageLoader.getInstance().cancelDisplayTask(holder.img_evento);
		// The cancel above stops a load started for the row's previous event from landing on this
		// recycled image view, and the placeholder is set before any new load.
		holder.img_evento.setImageResource(R.drawable.ic_banner);
		if(data.listaImagens != null && data.listaImagens.size() > 0)
		{
			EventoEntity.Data.ListaImagens listaImagens = data.listaImagens.get(0);
			if(!TextUtils.isEmpty(listaImagens.imagem))
			{
				ImageLoader.getInstance().displayImage(listaImagens.imagem, holder.img_evento);
			}
		}
		
		return view;
	}

	/**
	 * Only makes the given layout visible.
	 */
	protected void onClick(LinearLayout tv) {
		tv.setVisibility(View.VISIBLE);
	}

	public void setData(List<EventoEntity.Data> data) {
		if(data != null) {
			this.mData.clear();
			this.mData.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	static class RecordHolder {
		public TextView data_inicio;
		public TextView nome;
		public TextView local;
		public TextView horario;
		public ImageView img_evento;
	}
	
	/**
	 * Parses with the pattern dd/MM/yyyy hh:mm and reformats as dd/MM/yyyy, keeping only the day
	 * part. Any ParseException yields an empty string. Because the formatter is shared, the
	 * pattern is applied again at the start of every call.
	 */
	public String returnData(String data) {
	    Date date = null;
	    mFormatDate.applyPattern("dd/MM/yyyy hh:mm");

	    try {
	        date = mFormatDate.parse(data);
	       

	        mFormatDate.applyPattern("dd/MM/yyyy");
	        String s = mFormatDate.format(date);
	        return s;

	    } catch (ParseException e) {
	    	return "";
	    }
	}
	
	public String returnHora(String data) {
		// Splits on single spaces and returns the second token, so "X 10:30" gives "10:30". A
		// value with no space gives an empty string.
		String[] aux = data.split(" ");
		
		if (aux != null && aux.length > 1) {
			return aux[1];
		}

		return "";
	}
	   
}
