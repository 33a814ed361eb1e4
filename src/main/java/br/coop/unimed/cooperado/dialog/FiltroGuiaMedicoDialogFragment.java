/*
 * Shows a search field whose text, once longer than two characters, is sent to the Globals
 * autocomplete lookup, and fills a RecyclerView with the grouped suggestions that come back. The
 * host builds it through newInstance with initial text and a vertical offset, may set mFiltro and
 * mTituloNome, and must call setCaller before the user acts, because every way of closing reports
 * a string to that caller. Picking a suggestion, the done key or the header button sends the
 * chosen or typed text and dismisses. The clear label sends an empty string and hides the list but
 * keeps the dialog open.
 */
package br.coop.unimed.cooperado.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.GuiaMedicoFiltroAdapter;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IGetAutoComplete;

import java.util.ArrayList;
import java.util.List;

public class FiltroGuiaMedicoDialogFragment extends DialogFragment implements GuiaMedicoFiltroAdapter.IGuiaMedicoFiltroAdapterCaller {
	public GuiaMedicoFiltroAdapter mAdapter;
	public GuiaMedicoEntity.Data mAbsFiltroEntity = null;
	private EditText mSearch;
	private RecyclerView mListView;
	public String mFiltro;
	public String mTituloNome;
	private String texto;
	/**
	 * Vertical offset in pixels, applied to the window's y attribute in onResume and measured from
	 * the top because gravity is TOP there.
	 */
	private int positionY;
	private Globals mGlobals;
	private TextView mNomeFiltro;
	public IAutoCompleteText caller;

	public static FiltroGuiaMedicoDialogFragment newInstance(String texto, int positionY) {
		FiltroGuiaMedicoDialogFragment f = new FiltroGuiaMedicoDialogFragment();

		Bundle args = new Bundle();
		args.putString("texto", texto);
		args.putInt("positionY", positionY);

		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_guia_medico_filtro, container, false);
		Bundle extras = getArguments();
		if (extras.getString("texto") != null) {
			this.texto = extras.getString("texto");
		}

		// An int stored with putInt comes back boxed from getSerializable, so this test passes
		// whenever newInstance supplied the offset.
		if (extras.getSerializable("positionY") != null) {
			this.positionY = extras.getInt("positionY");
		}
		mGlobals = (Globals) getActivity().getApplicationContext();
		init(view);
		return view;
	}

	private void init(View view) {
		mSearch = (EditText) view.findViewById(R.id.search_filtro);

		// The initial text is set before the watcher below is registered, so it cannot trigger a
		// lookup by itself. The explicit call queries it at any length, even a two-letter "ca"
		// that typing would not send.
		if (this.texto != null && this.texto.length() > 0) {
			mSearch.setText(this.texto);
			getAutocomplete(this.texto);
		}

		mAdapter = new GuiaMedicoFiltroAdapter(getActivity(), new ArrayList<GuiaMedicoEntity.GuiaMedicoList>(), this);
		mSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only text of three or more characters is queried: "car" triggers a lookup, "ca"
				// does not. Until a longer text replaces them, the list keeps the last results.
				if (s.toString().length() > 2) {
					getAutocomplete(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		TextView clear = (TextView) view.findViewById(R.id.clear_filtro);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text fires the watcher, but at length 0 it makes no lookup, so the list is
				// emptied and hidden here directly.
				mSearch.setText("");
				caller.onAutoCompleteText("");
				mAdapter.setData(new ArrayList<GuiaMedicoEntity.GuiaMedicoList>());
				mAdapter.notifyDataSetChanged();
				mListView.setVisibility(View.GONE);
			}
		});

		ImageButton limpar = (ImageButton) view.findViewById(R.id.abstract_filtro_limpar);
		limpar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends whatever is typed, even an empty string, and closes the dialog, with the
				// same outcome as the done key below.
				caller.onAutoCompleteText(mSearch.getText().toString());
				dismiss();
			}
		});

		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					caller.onAutoCompleteText(mSearch.getText().toString());
					dismiss();
				}

				return false;
			}
		});

		mNomeFiltro = (TextView) view.findViewById(R.id.abstract_filtro_nome);
		mNomeFiltro.setText(TextUtils.isEmpty(mTituloNome) ? getString(R.string.filtros) : mTituloNome);

		mListView = (RecyclerView) view.findViewById(R.id.abstract_filtro_list);
		RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity());
		((LinearLayoutManager)lm).setOrientation(RecyclerView.VERTICAL);
		mListView.setLayoutManager(lm);
		mListView.setAdapter(mAdapter);

		// The watcher is already registered, so a preset filter of three or more characters starts
		// a lookup just as typing would.
		if (!TextUtils.isEmpty(mFiltro)) {
			mSearch.setText(mFiltro);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onResume() {
		super.onResume();
		Rect displayRectangle = new Rect();
		Window window = getDialog().getWindow();
		InputMethodManager imm;

		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

		// full width; the list takes a quarter of the visible height
		double width = (double) displayRectangle.width();
		ViewGroup.LayoutParams params = mListView.getLayoutParams();

		double height = (double) displayRectangle.height();
		// The list gets a quarter of the visible height, e.g. 400 px of a 1600 px frame, so
		// suggestions scroll inside it.
		params.height = (int) (height * 0.25);

		mListView.setLayoutParams(params);
		mListView.requestLayout();

		// The window spans the full visible width and sits positionY pixels below the top. The
		// keyboard is then forced open and focus moved to the search field.
		window.getAttributes().y = this.positionY;
		window.setLayout((int) (width * 1.0), WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		imm.showSoftInput(mSearch, 0);
		mSearch.requestFocus();
	}

	@Override
	public void onGuiaMedicoFiltroAdapterClick(String filtro) {
		// A null or empty choice is ignored and the dialog stays open.
		if (filtro != null && filtro.length() > 0) {
			caller.onAutoCompleteText(filtro);
			dismiss();
		}
	}

	public interface IAutoCompleteText {
		void onAutoCompleteText(String text);
	}

	public void setCaller(IAutoCompleteText caller) {
		this.caller = caller;
	}

	/**
	 * Each response group adds a title row, then one row per item, with a separator row only
	 * between groups. Groups A (items a1, a2) and B (no items) give A, a1, a2, separator, B: five
	 * rows and no trailing separator. A null response leaves the current list untouched.
	 */
	private void getAutocomplete(String text) {
		mGlobals.getAutoComplete(text.toString(), new IGetAutoComplete() {
			@Override
			public void onGetAutoComplete(GuiaMedicoEntity.AutoCompleteResponse data) {
				if (data != null) {
					List<GuiaMedicoEntity.GuiaMedicoList> list = new ArrayList<>();
					for (int i = 0; i < data.Data.size(); i++) {
						list.add(new GuiaMedicoEntity.GuiaMedicoList(data.Data.get(i).titulo, true, false));
						for (int j = 0; j < data.Data.get(i).itens.size(); j++) {
							list.add(new GuiaMedicoEntity.GuiaMedicoList(data.Data.get(i).itens.get(j), false, false));
						}
						if (i < data.Data.size() - 1) { //faz comparacao por 'data.Data', pois se fizer pelo 'list' e nela tiver somente titulo e nao itens o separador sera inserido e nao sera correto.
							list.add(new GuiaMedicoEntity.GuiaMedicoList("", false, true));
						}
					}
					mAdapter.setData(list);
					mAdapter.notifyDataSetChanged();
					if (list.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
					} else {
						mListView.setVisibility(View.GONE);
					}
				}
			}
		});
	}
}
