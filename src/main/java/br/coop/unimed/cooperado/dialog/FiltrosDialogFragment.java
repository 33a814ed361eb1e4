/*
 * Lists filter options from an AbstractFiltroAdapter that the host must assign to mAdapter before
 * the view is built, optionally with mFiltro, mTituloNome and mItensSelecionados. Typing or the
 * search key runs the adapter's filter. The header button clears everything, reports null through
 * the adapter's caller and dismisses. In checkbox mode the ids in mItensSelecionados are checked
 * up front and a select button reports the list. Cancelling reports mAbsFiltroEntity.
 */
package br.coop.unimed.cooperado.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.layout.ButtonCustom;

public class FiltrosDialogFragment extends DialogFragment implements View.OnClickListener {
	public AbstractFiltroAdapter mAdapter;
	public GuiaMedicoEntity.Data mAbsFiltroEntity = null;
	private EditText mSearch;
	private ListView mListView;
	public String mFiltro;
	public String mTituloNome;
	private TextView mNomeFiltro;
	private ButtonCustom mButtonSelecionar;
	public String mItensSelecionados;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_filtros, container, false);
		init(view);
		KeyboardHelper.hideKeyboard(getActivity());
		return view;
	}

	private void init(View view) {
		mSearch = (EditText) view.findViewById(R.id.search_filtro);

		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String txt = v.getText().toString();
					// Returning true consumes the search action. Every other action falls through
					// to default handling.
					mAdapter.getFilter().filter(txt == null ? "" : txt);
					return true;
				}
				return false;
			}
		});
		mSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change, including deleting down to empty, re-runs the filter with the
				// current text.
				mAdapter.getFilter().filter(s == null ? "" : s);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		TextView clear = (TextView) view.findViewById(R.id.clear_filtro);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearch.setText("");
				mAdapter.getFilter().filter("");
			}
		});

		ImageButton limpar = (ImageButton) view.findViewById(R.id.abstract_filtro_limpar);
		limpar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checkbox mode resets all boxes and reports a null list through onClickList.
				// Single mode reports a null entry through onClick. Because dismiss does not
				// trigger onCancel, this is the only report.
				mSearch.setText("");
				mAbsFiltroEntity = null;
				mAdapter.getFilter().filter("");
				if(mAdapter.mIsCheckBox){
					mAdapter.clearCheckBox();
					mAdapter.mCaller.onClickList(null,null,mAdapter.mTag);
				}else{
					mAdapter.mCaller.onClick(null,null,mAdapter.mTag);
				}
				dismiss();
			}
		});

		mNomeFiltro = (TextView) view.findViewById(R.id.abstract_filtro_nome);
		mNomeFiltro.setText(TextUtils.isEmpty(mTituloNome) ? getString(R.string.filtros) : mTituloNome);

		mListView = (ListView) view.findViewById(R.id.abstract_filtro_list);
		mListView.setAdapter(mAdapter);

		// The watcher is already registered, so a preset filter immediately filters the list.
		if (!TextUtils.isEmpty(mFiltro)) {
			mSearch.setText(mFiltro);
		}

		if(mAdapter.mIsCheckBox){
			if(mItensSelecionados != null) {
				// "12;30" checks every entry whose idAux is "12" or "30" and unchecks the rest,
				// skipping null entries. A null mItensSelecionados clears every box instead.
				String[] splittedSelecionados = mItensSelecionados.split(";");
				for (int i = 0; i < mAdapter.getCount(); i++) {
					GuiaMedicoEntity.Data filtro = (GuiaMedicoEntity.Data) mAdapter.getData().get(i);
					boolean checked = false;
					if (filtro != null) {
						for (int j = 0; j < splittedSelecionados.length && !checked; j++) {
							if (filtro.idAux.equals(splittedSelecionados[j])) {
								checked = true;
							}
						}
						mAdapter.update(i, checked);
					}
				}
				mAdapter.notifyDataSetChanged();
			}else{
				mAdapter.clearCheckBox();
			}
			mButtonSelecionar = (ButtonCustom) view.findViewById(R.id.button_selecionar);
			mButtonSelecionar.setVisibility(View.VISIBLE);
			mButtonSelecionar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Sends the adapter's full data list with its filter and tag, and the dialog
					// stays open.
					mAdapter.mCaller.onClickList(mAdapter.getData(),mAdapter.mFiltro,mAdapter.mTag);
				}
			});

		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back or an outside touch reports mAbsFiltroEntity through onClick, even in checkbox
		// mode. The value is null unless the host assigned it.
		mAdapter.mCaller.onClick(mAbsFiltroEntity,mAdapter.mFiltro,mAdapter.mTag);
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View v) {

	}

}
