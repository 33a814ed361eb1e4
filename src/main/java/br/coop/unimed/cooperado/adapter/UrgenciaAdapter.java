/*
 * Renders an emergency-help list in which each UrgenciaEntity.Data.Prestadores entry's option
 * value picks one row variant: an sos, alo_dr or samu call block, a provider card with address and
 * action buttons, or an informational label. Every row inflates one layout that holds all
 * variants. getView hides them all through résetViews, then shows only the one the option selects
 * and stores the item on the buttons it exposes. Taps on the call-type buttons go through the
 * adapter's own onClick to IUrgenciaAdapterCaller.onClickPhone, while the map and distance buttons
 * have separate listeners that call onClickMapa and onClickDistancia.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.UrgenciaEntity;

import java.util.List;

public class UrgenciaAdapter extends ArrayAdapter<UrgenciaEntity.Data.Prestadores> implements Filterable, View.OnClickListener {


	private Context mContext;
	/**
	 * The same list the superclass holds; setData changes its contents in place.
	 */
	private List<UrgenciaEntity.Data.Prestadores> mData;
	private LayoutInflater mInflater;
	/**
	 * Receives phone, map and distance taps, each with the item stored on the tapped button.
	 */
	private IUrgenciaAdapterCaller mCaller;

	public UrgenciaAdapter(Context context,
						   List<UrgenciaEntity.Data.Prestadores> data,
						   IUrgenciaAdapterCaller caller) {
		super(context, R.layout.layout_list_urgencia, data);
		this.mData = data;
		this.mCaller = caller;
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public UrgenciaEntity.Data.Prestadores getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		UrgenciaEntity.Data.Prestadores item = getItem(position);

		final RecordHolder holder;

		// Inflation, view lookups and listener wiring happen only for new rows; recycled rows
		// reuse the holder and listeners kept in their tag.
		if (view == null) {

			view = mInflater.inflate(R.layout.layout_list_urgencia, parent, false);

			holder = new RecordHolder();

			holder.container_sos = (LinearLayout)view.findViewById(R.id.container_sos);
			holder.button_sos = (Button)view.findViewById(R.id.button_sos);
			holder.fora_da_area_sos = (TextView) view.findViewById(R.id.label_sos);

			holder.container_alo_dr = (LinearLayout)view.findViewById(R.id.container_alo_dr);
			holder.button_alo_dr = (Button)view.findViewById(R.id.button_alo_dr);

			holder.container_samu = (LinearLayout)view.findViewById(R.id.container_samu);
			holder.button_samu = (Button)view.findViewById(R.id.button_samu);

			holder.label_locais_proximos = (TextView)view.findViewById(R.id.label_locais_proximos);

			holder.container_prestadores = (LinearLayout)view.findViewById(R.id.container_prestadores);
			holder.urgencia_nome_fantasia = (TextView)view.findViewById(R.id.urgencia_nome_fantasia);
			holder.urgencia_endereco = (TextView)view.findViewById(R.id.urgencia_endereco);
			holder.urgencia_endereco_complemento = (TextView)view.findViewById(R.id.urgencia_endereco_complemento);
			holder.button_ligar = (Button)view.findViewById(R.id.button_ligar);
			holder.button_ver_mapa = (Button)view.findViewById(R.id.button_ver_mapa);
			holder.button_distancia = (Button)view.findViewById(R.id.button_distancia);

			// These four buttons share the adapter's onClick, so the sos, alo_dr and samu blocks
			// and the provider's call button all take the onClickPhone path.
			holder.button_sos.setOnClickListener(this);
			holder.button_alo_dr.setOnClickListener(this);
			holder.button_samu.setOnClickListener(this);
			holder.button_ligar.setOnClickListener(this);

			// Like the distance listener below, it reads the item from its own button's tag, which
			// only the option 2 branch sets.
			holder.button_ver_mapa.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					UrgenciaEntity.Data.Prestadores item =
							(UrgenciaEntity.Data.Prestadores)v.getTag();
					if (item != null ) {
						mCaller.onClickMapa(item);
					}
				}
			});

			holder.button_distancia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					UrgenciaEntity.Data.Prestadores item =
							(UrgenciaEntity.Data.Prestadores)v.getTag();
					if (item != null ) {
						mCaller.onClickDistancia(item);
					}
				}
			});

			view.setTag(holder);

		} else {
			holder = (UrgenciaAdapter.RecordHolder) view.getTag();
		}

		// Rows are recycled across options, so every variant is hidden first. Without this, a row
		// reused from an option 2 provider would keep its card visible next to an option 3 samu
		// block. An option outside 0 to 6 leaves the row with everything hidden.
		résetViews(holder);

		// option selects which row variant is shown
		switch (item.option) {
			// The out-of-area label follows foraArea on every bind, so a recycled row never keeps
			// a stale state.
			case 0:
				holder.container_sos.setVisibility(View.VISIBLE);
				holder.button_sos.setTag(item);
                holder.fora_da_area_sos.setVisibility(item.foraArea ? View.VISIBLE : View.GONE);
				break;
			case 1:
				holder.container_alo_dr.setVisibility(View.VISIBLE);
				holder.button_alo_dr.setTag(item);
				break;
			case 2:
				// The address lines are composed from the entity's fields. For example, logradouro
				// "Rua A" and numero "10" give "Rua A, 10", and bairro, municipio and uf give
				// "Centro - Cidade / SP".
				holder.container_prestadores.setVisibility(View.VISIBLE);
				holder.container_prestadores.setTag(item);
				holder.urgencia_nome_fantasia.setText(item.nomeFantasia);
				holder.urgencia_endereco.setText(item.logradouro + ", " + item.numero);
				holder.urgencia_endereco_complemento.setText(item.bairro + " - " + item.municipio + " / " + item.uf);
				holder.button_ligar.setTag(item);
				holder.button_ver_mapa.setTag(item);
				holder.button_distancia.setTag(item);
				// TextUtils.isEmpty treats null and "" alike, hiding the button. The else branch
				// must set VISIBLE explicitly because a recycled row may have hidden it.
				if (TextUtils.isEmpty(item.distanciaString)) {
					holder.button_distancia.setVisibility(View.GONE);
				} else {
					holder.button_distancia.setVisibility(View.VISIBLE);
					holder.button_distancia.setText(item.distanciaString);
				}
				break;
			case 3:
				holder.container_samu.setVisibility(View.VISIBLE);
				holder.button_samu.setTag(item);
				break;
			case 4:
				// Options 4, 5 and 6 share one label and differ only in the string resource shown.
				holder.label_locais_proximos.setVisibility(View.VISIBLE);
				holder.label_locais_proximos.setText(mContext.getString(R.string.locais_proximos));
				break;
			case 5:
				holder.label_locais_proximos.setVisibility(View.VISIBLE);
				holder.label_locais_proximos.setText(mContext.getString(R.string.msg_gps));
				break;
			case 6:
				holder.label_locais_proximos.setVisibility(View.VISIBLE);
				holder.label_locais_proximos.setText(mContext.getString((R.string.nenhum_local_proximos)));
				break;
		}

		return view;
	}

	/**
	 * Hides every variant container and the out-of-area label. The distance button is left alone
	 * because the option 2 branch always sets its visibility itself.
	 */
	private void résetViews (final RecordHolder holder) {

		holder.container_sos.setVisibility(View.GONE);

		holder.container_alo_dr.setVisibility(View.GONE);

		holder.container_samu.setVisibility(View.GONE);

		holder.container_prestadores.setVisibility(View.GONE);

		holder.label_locais_proximos.setVisibility(View.GONE);

        holder.fora_da_area_sos.setVisibility(View.GONE);
	}

	/**
	 * A null list is ignored; otherwise mData is refilled and the list rebinds.
	 */
	public void setData(List<UrgenciaEntity.Data.Prestadores> data) {
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Shared handler for the call-type buttons; a button whose tag holds no item does nothing.
	 */
	@Override
	public void onClick(View v) {
		UrgenciaEntity.Data.Prestadores item =
				(UrgenciaEntity.Data.Prestadores)v.getTag();
		if (item != null) {
			mCaller.onClickPhone(item);
		}
	}

	/**
	 * Holds the views of every variant of one row, so a single recycled row can show any option.
	 */
	static class RecordHolder {

		public LinearLayout container_alo_dr;
		public LinearLayout container_sos;
		public Button button_alo_dr;
		public Button button_sos;
        public TextView fora_da_area_sos;

		public LinearLayout container_samu;
		public Button button_samu;

		public TextView label_locais_proximos;

		public LinearLayout container_prestadores;
		public TextView urgencia_nome_fantasia;
		public TextView urgencia_endereco;
		public TextView urgencia_endereco_complemento;

		public Button button_ligar;
		public Button button_ver_mapa;
		public Button button_distancia;

	}
}
