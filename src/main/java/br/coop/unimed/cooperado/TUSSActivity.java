/*
 * Searches procedures with mSyncService.tuss, sending the login hash and the typed term, and shows
 * the results through CIDAdapter. When the server returns no rows or a Result other than 1, the
 * server's message replaces the list. onCreate checks the login before it binds any view, then
 * wires the keyboard search key and the magnifier icon to loadProcedimentos. onResume runs a
 * search with an empty term each time the screen comes back.
 */
package br.coop.unimed.cooperado;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.CIDAdapter;
import br.coop.unimed.cooperado.entity.CIDEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.layout.EditTextCustom;
import br.coop.unimed.cooperado.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TUSSActivity extends ProgressAppCompatActivity {

	private EditTextCustom mEdtNomeCodigo;
	private ListView mListView;
	private CIDAdapter mAdapter;
	private TextView mInformacao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cid, 1017);

		TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
		// The title is looked up with the same service code that was passed to setContentView.
		titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 1017));

		// When the login check fails, onClickSair is called and onCreate returns without setting up
		// the views.
		if (!mGlobals.validaLogin()) {
			NavigationDrawerFragment.onClickSair(mGlobals, this);
			return;
		}

		mInformacao = (TextView) findViewById(R.id.informacao);
		// The adapter starts empty, and setData fills it after a successful search.
		mAdapter = new CIDAdapter(this, new ArrayList<>());
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setAdapter(mAdapter);
		mEdtNomeCodigo = (EditTextCustom) findViewById(R.id.edt_nome_codigo);
		mEdtNomeCodigo.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					String text = textView.getText().toString();

					// TextUtils.isEmpty is also true for null, so the query is never null.
					loadProcedimentos(TextUtils.isEmpty(text) ? "" : text);
					return true;
				}

				return false;
			}
		});
		// Sets the keyboard action to search, so the IME_ACTION_SEARCH branch is the one the key
		// triggers.
		mEdtNomeCodigo.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEdtNomeCodigo.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// A TextView holds only one editor-action listener, so this one replaces the earlier one
		// and sends the field's text on the search key.
		mEdtNomeCodigo.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					loadProcedimentos(mEdtNomeCodigo.getText());
					return true;
				}
				return false;
			}
		});

		ImageView imgPesquisar = (ImageView) findViewById(R.id.img_pesquisar);
		imgPesquisar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadProcedimentos(mEdtNomeCodigo.getText());
			}
		});

		// Hides the keyboard when the screen opens, so the list is visible first.
		KeyboardHelper.hideKeyboard(this);

		// Logs a page-access analytics event for this screen.
		Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.tuss_), false, this);

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Each resume sends an empty term, which replaces any earlier search results with those of
		// the empty query.
		loadProcedimentos("");
	}

	private void loadProcedimentos(String value) {
		showProgress();
		mGlobals.mSyncService.tuss(Globals.hashLogin, value, new Callback<CIDEntity>() {
			@Override
			public void success(CIDEntity entity, Response response) {
				// A null entity leaves the screen unchanged, and the progress is still hidden
				// below.
				if (entity != null) {
					if (entity.Result == 1) {
						// Only a non-empty result logs the search event and shows the list. An
						// empty one falls back to the server message, like any Result other than
						// 1.
						if (entity.Data != null && entity.Data.size() > 0) {
							Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action),
									getResources().getString(R.string.tuss_realizou_busca), false, TUSSActivity.this);
							mAdapter.setData(entity.Data);
							mInformacao.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						} else {
							mInformacao.setText(entity.Message);
							mInformacao.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					} else {
						mInformacao.setText(entity.Message);
						mInformacao.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
				hideProgress();
			}

			@Override
			public void failure(RetrofitError error) {
				// Failure hides the progress before showing the error, so the spinner doesn't stay
				// on screen.
				hideProgress();
				mGlobals.showMessageService(TUSSActivity.this, error);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}
}
