/*
 * Searches CID-10 entries through the sync service by a name or code typed by the user, filling a
 * list with the results or showing the server's message in its place. A search runs from the
 * keyboard's search action or from the search icon, and each resume runs one with an empty query.
 * The login check comes first and signs the user out when it fails. Success analytics are logged
 * only when a search returns items.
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

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CIDActivity extends ProgressAppCompatActivity {

	private CIDAdapter mAdapter;
	private ListView mListView;
	private EditTextCustom mEdtNomeCodigo;
	private TextView mInformacao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cid, 1018);

		if (!mGlobals.validaLogin()) {
			NavigationDrawerFragment.onClickSair(mGlobals, this);
			return;
		}

		mInformacao = (TextView) findViewById(R.id.informacao);

		mAdapter = new CIDAdapter(this, new ArrayList<CIDEntity.Data>());
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setAdapter(mAdapter);

		mEdtNomeCodigo = (EditTextCustom) findViewById(R.id.edt_nome_codigo);
		// The search action set here is the one onEditorAction checks; other editor actions return
		// false and fall through to default handling.
		mEdtNomeCodigo.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEdtNomeCodigo.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String nomeCodigo = v.getText().toString();
					// An empty field sends "", the same query that onResume uses for the initial
					// list.
					loadProcedimentos(TextUtils.isEmpty(nomeCodigo) ? "" : nomeCodigo);
					return true;
				}
				return false;
			}
		});
		mEdtNomeCodigo.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ImageView imgPesquisar = (ImageView) findViewById(R.id.img_pesquisar);
		imgPesquisar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon sends the field's current text as it is, without the empty check done
				// by the keyboard path.
				loadProcedimentos(mEdtNomeCodigo.getText());
			}
		});

		// Hides the keyboard on open so the first results are not covered.
		KeyboardHelper.hideKeyboard(this);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.cid10_), false, this);


    }

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads with an empty query, so results from an earlier search are replaced
		// even though the field keeps its text.
		loadProcedimentos("");
	}

	private void loadProcedimentos(String nomeCodigo) {
		showProgress();
		mGlobals.mSyncService.cid10(Globals.hashLogin, nomeCodigo, new Callback<CIDEntity>() {
			@Override
			public void success(CIDEntity cidEntity, Response response) {
				if (cidEntity != null) {
					if (cidEntity.Result == 1) {
						if (cidEntity.Data != null && cidEntity.Data.size() > 0) {
                            // Logged only when items come back, so searches that find nothing are
                            // not counted.
                            Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.cid10_realizou_busca), false, CIDActivity.this);
							mAdapter.setData(cidEntity.Data);
							mInformacao.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						} else {
							mInformacao.setText(cidEntity.Message);
							mInformacao.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					} else {
						mInformacao.setText(cidEntity.Message);
						mInformacao.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
				// A null body leaves the list and message views as they were.
				hideProgress();
			}

			@Override
			public void failure(RetrofitError error) {
				// Progress is hidden before the service error message is shown.
				hideProgress();
				mGlobals.showMessageService(CIDActivity.this, error);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}
}
