/*
 * Shows plain email strings as selectable cards, with at most one checked. Tapping a card records
 * its position in checkedPosition and requests a redraw. On rebind the checked card gets the
 * selected style and a visible check mark, and its text is passed to
 * iEmailRecuperarSenhaCaller.onClick. The other cards get the disabled style with the mark GONE,
 * and setData refills the constructor's list in place.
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
import br.coop.unimed.cooperado.layout.TextViewCustom;

import java.util.List;

public class EmailRecuperarSenhaAdapter extends ArrayAdapter<String> {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> mData;
	private iEmailRecuperarSenhaCaller mCaller;
	private Typeface oldTypeface;
	private ColorStateList oldColors;
	/**
	 * -1 means none is checked. Setting a position through setCheckedPosition before drawing makes
	 * that row report itself on its first bind.
	 */
	private int checkedPosition = -1;
	
	public EmailRecuperarSenhaAdapter(Context context, List<String> data, iEmailRecuperarSenhaCaller caller) {

		super(context, R.layout.layout_list_email_recuperar_senha, data);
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
	public String getItem(int position) {
		
		if (mData != null) {
			return mData.get(position);
		}
		
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final String data = getItem(position);

		final RecordHolder viewRecord;
		
		if(convertView == null)
		{
			// Caso esse seja o primeiro acesso
			convertView = mInflater.inflate(R.layout.layout_list_email_recuperar_senha, parent, false);
			// Cria o Holder pra ser acessado posteriormente
			viewRecord  = new RecordHolder();

			viewRecord.cardView = (ConstraintLayout) convertView.findViewById(R.id.card_view);
			viewRecord.email = (TextViewCustom) convertView.findViewById(R.id.tv_email);
			viewRecord.confirmado = convertView.findViewById(R.id.confirmado);

			// The text colors and typeface of each newly inflated row are stored in adapter-wide
			// fields, so every later inflation overwrites them.
			oldColors = viewRecord.email.getTextColors();
			oldTypeface = viewRecord.email.getTypeface();
			
			convertView.setTag(viewRecord);
		} else {
			// Caso seja um acesso múltiplo, apenas acessar o holder existente
			viewRecord = (RecordHolder) convertView.getTag();
		}
		
		viewRecord.email.setText(data);
		viewRecord.email.setTag(data);

		if (checkedPosition != -1) {
			if (checkedPosition == position) {
				viewRecord.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_card_selected));
				viewRecord.confirmado.setVisibility(View.VISIBLE);
				// This fires during binding, so the caller is told again each time the checked row
				// is redrawn. It receives the text just set on the view, which equals the item
				// string.
				mCaller.onClick(viewRecord.email.getText().toString());
			} else if (Build.VERSION.SDK_INT >= 21) {
				viewRecord.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_card_disable));
				// Cards that are not checked hide the mark with GONE, which removes its space.
				// This styling runs only on API 21 and later.
				viewRecord.confirmado.setVisibility(View.GONE);
			}
		} else if (Build.VERSION.SDK_INT >= 21) {
			viewRecord.cardView.setBackground(mContext.getDrawable(R.drawable.shape_card_disable));
			viewRecord.confirmado.setVisibility(View.GONE);
		}

		viewRecord.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Invalidation is requested before checkedPosition changes, but rebinding happens
				// on a later layout pass and sees the new position. A repeated tap on the checked
				// card is ignored.
				if (checkedPosition != position) {
					notifyDataSetChanged();
					checkedPosition = position;
				}
			}
		});
		
		return convertView;
	}

	public List<String> getData() {
		return mData;
	}
	
	/**
	 * Null leaves the list and the check state untouched and skips the redraw.
	 */
	public void setData(List<String> data) {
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
	
	public interface iEmailRecuperarSenhaCaller {
		void onClick(String email);
	}
}
