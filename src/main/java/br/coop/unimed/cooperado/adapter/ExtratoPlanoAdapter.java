/*
 * Lists Procedimentos as a sectioned list for PinnedSectionListView. Items whose type is 1 render
 * as header rows with a name and value and stay pinned while scrolling. Other items render as
 * procedure rows with code, description, date and provider on a background colour chosen per item.
 * Both kinds use one layout whose header block and field block are toggled by visibility, and rows
 * are recycled through a RecordHolder tag. getItemViewType returns the item's type, so headers and
 * procedure rows are recycled in separate pools.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.ExtratoPlanoEntity.Data.Procedimentos;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.List;

public class ExtratoPlanoAdapter
		extends
		ArrayAdapter<
				Procedimentos>
		implements
		PinnedSectionListView.PinnedSectionListAdapter {
	private List<
			Procedimentos>
			mData;
	private Context mContext;
	private LayoutInflater	mInflater;
	/**
	 * Written when a header row is bound, but never read.
	 */
	@SuppressWarnings("unused")
	private int		colorList;
	
	public ExtratoPlanoAdapter(Context ctx, List<
			Procedimentos>
			data) {
		super(ctx,
				R.layout.layout_list_extrato_plano,
				data);
		this.mData = data;
		mContext = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}
	
	@Override
	public Procedimentos getItem(
			int position) {
		if (mData != null) {
			return mData.get(position);
		} else {
			return null;
		}
	}
	
	/**
	 * Holds the views of both the header block and the procedure block, since every row inflates
	 * the same layout.
	 */
	static class RecordHolder {
		public TextView					header;
		public TextView					valor;
		public TextView					nome;
		public TextView					codigo;
		public TextView					descricao;
		public TextView					data;
		public LinearLayout				ll_campos;
		public RelativeLayout			rl_header;
	}
	
	@Override
	public View getView(
			int position,
			View convertView,
			ViewGroup parent) {
		final Procedimentos item = getItem(position);
		RecordHolder holder = null;
		
		// One layout serves both row kinds; the branch below picks which block is visible.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_list_extrato_plano,
					parent,
					false);
			holder = new RecordHolder();
			holder.rl_header = (RelativeLayout) convertView
					.findViewById(R.id.rl_header);
			
			holder.header = (TextView) convertView.findViewById(R.id.txt_header);
			holder.valor = (TextView) convertView.findViewById(R.id.txt_valor);
			
			holder.ll_campos = (LinearLayout) convertView
					.findViewById(R.id.ll_campos);
			holder.codigo = (TextView) convertView
					.findViewById(R.id.extrato_codigo);
			holder.descricao = (TextView) convertView
					.findViewById(R.id.extrato_descricao);
			holder.data = (TextView) convertView.findViewById(R.id.extrato_data);
			holder.nome = (TextView) convertView.findViewById(R.id.extrato_nome);
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
		
		// type 1 marks a section header row
		if (item.type == 1) {
			holder.ll_campos.setVisibility(View.GONE);
			holder.rl_header.setVisibility(View.VISIBLE);
			holder.header.setText(item.nome);
			holder.valor.setText(item.valor);
			colorList = 0;
		} else {
			// item.color is passed to getColor, so it must be a colour resource id. Header rows
			// never set a background, but they are recycled only among headers, so they never
			// reuse a procedure row's colour.
			convertView.setBackgroundColor(mContext.getResources().getColor(item.color));
			holder.ll_campos.setVisibility(View.VISIBLE);
			// The Procedimentos is stored on the field block, where it can be read back from the
			// view.
			holder.ll_campos.setTag(item);
			holder.rl_header.setVisibility(View.GONE);
			holder.codigo.setText(item.procedimentoId);
			holder.descricao.setText(item.nomeProcedimento);
			holder.data.setText(item.dtRealizacao);
			holder.nome.setText(item.nomePrestador);
		}
		return convertView;
	}
	
	/**
	 * Splits the text on single spaces and returns the second token. For example "a b" gives "b",
	 * and text with no space gives an empty string rather than null.
	 */
	private String getHora(
			String text) {
		String hora = null;
		String[] split = text.split(" ");
		if (split != null) {
			if (split.length > 1) {
				hora = split[1];
			}
		}
		
		if (hora == null) {
			return "";
		} else {
			return hora;
		}
	}
	
	/**
	 * Only view type 1, the header rows, stays pinned at the top of the list.
	 */
	@Override
	public boolean isItemViewTypePinned(
			int viewType) {
		return viewType == 1;
	}
	
	/**
	 * The list uses this count for its recycle pools, so every item's type must be 0 or 1.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Returns the item's type field directly, which sets both the row kind and the pinning.
	 */
	@Override
	public int getItemViewType(
			int position) {
		return getItem(position).type;
	}
	
	/**
	 * Returns the live list shared with the adapter, not a copy.
	 */
	public List<
			Procedimentos>
			getData() {
		return this.mData;
	}
	
	/**
	 * A null list is ignored; otherwise the shared list is refilled in place and the list view is
	 * notified.
	 */
	public void setData(
			List<
					Procedimentos>
					data) {
		if (data != null) {
			mData.clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}
}
