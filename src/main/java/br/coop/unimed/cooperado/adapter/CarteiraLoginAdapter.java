/*
 * Shows the user's contracts in a RecyclerView where choosing one contract clears the others. Each
 * bind rebuilds the row by inflating a fresh item view into the holder's LinearLayout. The card
 * and the radio button each carry their contract as a keyed tag and send clicks to
 * setContratoSelecionado. That method flips the selected flags on the shared list items and
 * redraws every row, and getContratoSelecionado later reads the first flagged entry back. setData
 * refills the constructor's list in place rather than replacing it.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import java.util.List;

public class CarteiraLoginAdapter extends RecyclerView.Adapter<CarteiraLoginAdapter.ViewHolder>
{
	/**
	 * Held by reference: setData and setContratoSelecionado change this list and its items, so the
	 * caller's list sees every change.
	 */
	private List<LoginEntity.Contratos> mData;
	private LayoutInflater mInflater;
	private Context mContext;

	public CarteiraLoginAdapter(Context context, List<LoginEntity.Contratos> data)
	{
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.mContext = context;

	}

	@Override
	public CarteiraLoginAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = mInflater.inflate(R.layout.layout_list_carteira, parent, false);
		return new ViewHolder(view);
	}

	// fills the row layout with the contract data
	@Override
	public void onBindViewHolder(CarteiraLoginAdapter.ViewHolder holder, int position)
	{
		LoginEntity.Contratos login = mData.get(position);
		fillLayout(holder.ll_carteira, login);
	}

	// total number of rows
	@Override
	public int getItemCount()
	{
		return mData.size();
	}

	// stores and recycles views as they are scrolled off screen
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		LinearLayout ll_carteira;

		ViewHolder(View itemView)
		{
			super(itemView);
			ll_carteira = itemView.findViewById(R.id.ll_carteira);
			ll_carteira.removeAllViews();
		}
	}

	// toggles the given contract and deselects all others
	private void setContratoSelecionado(LoginEntity.Contratos c)
	{
		if(c != null)
		{
			// The new state is read before the loop clears every flag, including c's own; tapping
			// a contract that is already selected therefore leaves none selected.
			boolean isSel = !c.selecionado;
			for(LoginEntity.Contratos cont : mData)
			{
				cont.selecionado = false;
			}
			c.selecionado = isSel;
			// All rows are redrawn because any other row may have lost its check.
			notifyDataSetChanged();
		}
	}

	private void fillLayout(LinearLayout ll_carteira, LoginEntity.Contratos contrato)
	{
		// The container is emptied on each bind so recycled rows do not pile up item views.
		ll_carteira.removeAllViews();
		View view = mInflater.inflate(R.layout.layout_list_carteira_item, null, false);

		ConstraintLayout card_view = view.findViewById(R.id.card_view_login);
		TextViewCustom tv_carteira = view.findViewById(R.id.tv_carteira_login);
		TextViewCustom tv_nome = view.findViewById(R.id.tv_nome_login);
		TextViewCustom tv_status = view.findViewById(R.id.tv_status_login);
		RadioButton rb_selecionar = view.findViewById(R.id.rb_confirmado);

		String contratante = contrato.contratante;
		tv_nome.setText(contratante);
		tv_nome.setTag(contrato);
		String carteira = contrato.carteira;
		tv_carteira.setText(carteira);

		// Status "2" and "3" each pick a status text and any other value hides the label; because
		// the item view is freshly inflated on each bind, GONE never carries over to another row.
		if(contrato.status.equalsIgnoreCase("2"))
		{
			tv_status.setText(R.string.cartao_cadastrado);
		}
		else if(contrato.status.equalsIgnoreCase("3"))
		{
			tv_status.setText(R.string.cartao_nao_cadastrado);
		}
		else
		{
			tv_status.setVisibility(View.GONE);
		}
		// The checked state is set before the listener is attached, so restoring it does not
		// trigger a toggle.
		rb_selecionar.setChecked(contrato.selecionado);
		rb_selecionar.setTag(ll_carteira);
		// The contract sits under the tv_carteira_login id as a key, separate from the plain tag
		// that holds the row container.
		rb_selecionar.setTag(R.id.tv_carteira_login, contrato);
		rb_selecionar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				LoginEntity.Contratos c = (LoginEntity.Contratos)buttonView.getTag(R.id.tv_carteira_login);
				setContratoSelecionado(c);
			}
		});

		card_view.setTag(ll_carteira);
		card_view.setTag(R.id.tv_carteira_login, contrato);
		card_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LoginEntity.Contratos c = (LoginEntity.Contratos)v.getTag(R.id.tv_carteira_login);
				setContratoSelecionado(c);
			}
		});

		ll_carteira.addView(view);
	}

	public List<LoginEntity.Contratos> getData()
	{
		return mData;
	}

	public void setData(List<LoginEntity.Contratos> data)
	{
		if(data != null)
		{
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the first contract whose flag is set, or null when none is selected or the list is
	 * empty.
	 */
	public LoginEntity.Contratos getContratoSelecionado()
	{
		for(LoginEntity.Contratos c : mData)
		{
			if(c.selecionado)
				return c;
		}
		return null;
	}
}
