/*
 * Shows a paged list of GuiaPlanosAtendidosEntity.Data rows with name, register and status, plus a
 * PDF link when fgPdf is not empty. setData appends pages behind a trailing placeholder entry;
 * when getView binds an entry with the progress flag, it shows a spinner and calls newPage with
 * the stored page number plus one. A click on the PDF link passes the row's tagged item to the
 * caller.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.GuiaPlanosAtendidosEntity;

import java.util.List;

public class GuiaPlanosAtendidosAdapter extends ArrayAdapter<GuiaPlanosAtendidosEntity.Data> {

	private IGuiaPlanosAtendidosCaller mCaller;
	private List<GuiaPlanosAtendidosEntity.Data> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Page number from the latest setData call. Fields start at 0, so a progress row bound before
	 * any setData call asks for page 1.
	 */
	private int mPage;

	public GuiaPlanosAtendidosAdapter(Context context, List<GuiaPlanosAtendidosEntity.Data> data, IGuiaPlanosAtendidosCaller caller) {
		super(context, R.layout.layout_list_guia_planos_atendidos, data);
		this.mData = data;
		this.mCaller = caller;
		this.mContext = context;
		mInflater = (LayoutInflater)this.mContext.getSystemService(this.mContext.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public GuiaPlanosAtendidosEntity.Data getItem(int position) {
		if (mData != null)
			return mData.get(position);
		return null;
	}

	@Override
	public View getView(final int position, View layout_main_listview, ViewGroup parent) {
		RecordHolder holder;
		GuiaPlanosAtendidosEntity.Data item = getItem(position);
		if (layout_main_listview == null) {
			layout_main_listview = mInflater.inflate(R.layout.layout_list_guia_planos_atendidos, parent, false);
			holder = new RecordHolder();
			holder.ll_campos = (LinearLayout)layout_main_listview.findViewById(R.id.ll_campos);
			holder.txt_nome = (TextView) layout_main_listview.findViewById(R.id.txt_nome);
			holder.txt_tipo_contratacao = (TextView)layout_main_listview.findViewById(R.id.txt_tipo_contratacao);
			holder.txt_registro = (TextView)layout_main_listview.findViewById(R.id.txt_registro);
			holder.txt_sit_ans = (TextView)layout_main_listview.findViewById(R.id.txt_sit_ans);
			holder.txt_baixar_pdf = (TextView)layout_main_listview.findViewById(R.id.txt_baixar_pdf);
			holder.progress_bar = (ProgressBar)layout_main_listview.findViewById(R.id.progress_bar);
			// Reads the tag at click time; the tag is set during binding only when the link is
			// shown.
			holder.txt_baixar_pdf.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GuiaPlanosAtendidosEntity.Data tagged = (GuiaPlanosAtendidosEntity.Data)v.getTag();
					mCaller.onClickLink(tagged);
				}
			});
			layout_main_listview.setTag(holder);
		} else {
			holder=(RecordHolder) layout_main_listview.getTag();
		}

		if (item.progress) {
			holder.ll_campos.setVisibility(View.GONE);
			// The spinner's visibility stops a rebound progress view from asking again; example:
			// mPage 3 gives newPage(4) on the first bind.
			if (holder.progress_bar.getVisibility() != View.VISIBLE) {
				mCaller.newPage(mPage + 1);
			}
			holder.progress_bar.setVisibility(View.VISIBLE);
		} else {
			holder.ll_campos.setVisibility(View.VISIBLE);
			holder.progress_bar.setVisibility(View.GONE);
			holder.txt_nome.setText(item.nmProduto);
			holder.txt_registro.setText(item.regAns);
			holder.txt_sit_ans.setText(item.sitAns);
			// The link is shown and tagged only when fgPdf has text; otherwise it is hidden, so a
			// recycled row cannot show a link for the wrong item.
			if (!TextUtils.isEmpty(item.fgPdf)) {
				holder.txt_baixar_pdf.setTag(item);
				holder.txt_baixar_pdf.setVisibility(View.VISIBLE);
			} else {
				holder.txt_baixar_pdf.setVisibility(View.GONE);
			}
		}
		return layout_main_listview;
	}

	public void setData(int page, boolean complete, List<GuiaPlanosAtendidosEntity.Data> newData) {
		if (newData != null) {
			mPage = page;
			// With complete true, only the trailing entry is removed and newData is not merged.
			if (complete) {
				if (mData.size() > 0) mData.remove(mData.size() - 1);
			} else {
				// On an empty list nothing is removed. Example: 10 items plus placeholder make 11;
				// the next page of 10 drops it to 10 and adds 11, giving 21.
				if (mData.size() > 0) mData.remove(mData.size() - 1);
				newData.add(newData.size(), new GuiaPlanosAtendidosEntity.Data(true));
				mData.addAll(newData);
			}
			notifyDataSetChanged();
		}
	}

	static class RecordHolder {
		public LinearLayout ll_campos;
		public TextView txt_nome;
		public TextView txt_tipo_contratacao;
		public TextView txt_registro;
		public TextView txt_sit_ans;
		public TextView txt_baixar_pdf;
		public ProgressBar progress_bar;
	}
}
