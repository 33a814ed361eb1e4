/*
 * Shows email entries from RecuperarSenhaEntity as selectable cards, with at most one checked. A
 * tap stores the card's position in checkedPosition and requests a redraw. On rebind the checked
 * card gets the selected style and passes its data object to iEmailCaller.onClick, while the other
 * cards get the disabled style.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.RecuperarSenhaEntity;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import java.util.List;

public class EmailLoginRecyclerViewAdapter extends ArrayAdapter<RecuperarSenhaEntity.Response.Data> {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<RecuperarSenhaEntity.Response.Data> mData;
	private iEmailCaller mCaller;
	private Typeface oldTypeface;
	private ColorStateList oldColors;
	/**
	 * -1 means no card is checked. setCheckedPosition can preset this before the first draw.
	 */
	private int checkedPosition = -1;
	
	public EmailLoginRecyclerViewAdapter(Context context, List<RecuperarSenhaEntity.Response.Data> data, iEmailCaller caller) {

		super(context, R.layout.layout_list_email_login, data);
		this.mData = data;
		this.mContext = context;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCaller = caller;
	}

	@Override
	public int getCount() {
		
		return mData.size();
	}

	@Override
	public RecuperarSenhaEntity.Response.Data getItem(int position) {
		
		if (mData != null) {
			return mData.get(position);
		}
		
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final RecuperarSenhaEntity.Response.Data data = getItem(position);

		final RecordHolder viewRecord;

		if(convertView == null)
		{
			// Caso esse seja o primeiro acesso
			convertView = mInflater.inflate(R.layout.layout_list_email_login, parent, false);
			// Cria o Holder pra ser acessado posteriormente
			viewRecord  = new RecordHolder();

			viewRecord.cardView = (ConstraintLayout) convertView.findViewById(R.id.card_view);
			viewRecord.email = (TextViewCustom) convertView.findViewById(R.id.tv_email);
			viewRecord.confirmado = convertView.findViewById(R.id.confirmado);

			convertView.setTag(viewRecord);
		} else {
			// Caso seja um acesso múltiplo, apenas acessar o holder existente
			viewRecord = (RecordHolder) convertView.getTag();
		}
		
		viewRecord.email.setText(data.email);
		viewRecord.email.setTag(data);

		// The caller is notified from inside binding, so onClick runs each time the checked row is
		// rebound, not once per tap. The item comes from the email view's tag, set just above to
		// this row's data.
		if (checkedPosition != -1) {
			if (checkedPosition == position) {
				viewRecord.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_card_selected));
				viewRecord.confirmado.setVisibility(View.VISIBLE);
				mCaller.onClick((RecuperarSenhaEntity.Response.Data) viewRecord.email.getTag());
			} else if (Build.VERSION.SDK_INT >= 21) {
				viewRecord.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_card_disable));
				viewRecord.confirmado.setVisibility(View.INVISIBLE);
			}
		} else if (Build.VERSION.SDK_INT >= 21) {
			viewRecord.cardView.setBackground(mContext.getDrawable(R.drawable.shape_card_disable));
			// INVISIBLE keeps the check mark's space in the card layout.
			viewRecord.confirmado.setVisibility(View.INVISIBLE);
		}

		viewRecord.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The redraw is requested before checkedPosition changes, but rows are rebound on
				// a later layout pass that reads the new value. Tapping the card that is already
				// checked does nothing.
				if (checkedPosition != position) {
					notifyDataSetChanged();
					checkedPosition = position;
				}
			}
		});
		
		return convertView;
	}

	public List<RecuperarSenhaEntity.Response.Data> getData() {
		return mData;
	}
	
	/**
	 * Null input is ignored without a redraw, and checkedPosition is not reset, so it keeps its
	 * index into the new list.
	 */
	public void setData(List<RecuperarSenhaEntity.Response.Data> data) {
		if(data != null) {
			this.mData.clear();
			this.mData.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	public void setCheckedPosition(int checkedPosition) {
		this.checkedPosition = checkedPosition;
	}

	static class RecordHolder
	{
		public ConstraintLayout cardView;
		public TextViewCustom email;
		public View confirmado;
	}
	
	public interface iEmailCaller {
		void onClick(RecuperarSenhaEntity.Response.Data data);
	}
}
