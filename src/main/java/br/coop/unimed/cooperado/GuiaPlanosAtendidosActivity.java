/*
 * Fetches the list of plans a provider serves, one page at a time, and shows it in a list.
 * onCreate reads the provider ids from the extras, starts at page 1, wires the adapter back to
 * this activity and makes the first request. The adapter asks for later pages through newPage, and
 * tapping a row's link goes through onClickLink to the PDF screen. mPagina is shared by the
 * request and the adapter update, so each response is stored under the page number current when
 * its callback runs.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.GuiaPlanosAtendidosAdapter;
import br.coop.unimed.cooperado.adapter.IGuiaPlanosAtendidosCaller;
import br.coop.unimed.cooperado.entity.GuiaPlanosAtendidosEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuiaPlanosAtendidosActivity extends ProgressAppCompatActivity implements IGuiaPlanosAtendidosCaller, IShowWarningMessageCaller {
	/**
	 * Tag given to the empty-result warning so that onShowWarningMessage can tell it apart and
	 * close the screen.
	 */
	private static final int TAG_RESULTADO_VAZIO = 1;
	private GuiaPlanosAtendidosAdapter mAdapter;
	private TextView mInformacao;
	private ListView mListView;
	/**
	 * Page number sent with each request and handed to the adapter with its rows; it is set to 1
	 * in onCreate when extras exist and replaced by newPage.
	 */
	private int mPagina;
	private String mPrestadorId;
	private String mUnimedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guia_consulta, 0);

		TitleCustom titleCustom = ((TitleCustom) findViewById(R.id.titleCustom));
		titleCustom.setTitle(getString(R.string.planos_atendidos));
		findViewById(R.id.txt_sub_titulo).setVisibility(View.GONE);

		if (getIntent() != null && getIntent().getExtras() != null){
			mPagina = 1;
			mUnimedId = getIntent().getExtras().getString("unimedId");
			mPrestadorId = getIntent().getExtras().getString("prestadorId");
		}
		mInformacao = (TextView) findViewById(R.id.informacao);
		// The adapter starts with no rows and gets this activity as its caller, which is how link
		// taps reach onClickLink and page requests reach newPage.
		mAdapter = new GuiaPlanosAtendidosAdapter(GuiaPlanosAtendidosActivity.this, new ArrayList<>(), this);
		mListView = (ListView) findViewById(R.id.list_guia_consulta);
		mListView.setAdapter(mAdapter);

		loadPlanosAtendidos();

		KeyboardHelper.hideKeyboard(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadPlanosAtendidos() {
		showProgressWheel();

		// Asks for page mPagina with a page size of "20"; both callback paths hide the progress
		// wheel.
		mGlobals.mSyncService.getGuiaMedicoPlanosPrestador(mPrestadorId, mPagina, "20", new Callback<GuiaPlanosAtendidosEntity>() {
			@Override
			public void success(final GuiaPlanosAtendidosEntity entity, Response response) {
				if (entity != null) {
					// Any Result other than 1 is shown as the server's Message in place of the
					// list.
					if (entity.Result != 1){
						mInformacao.setText(entity.Message);
						mInformacao.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						if (entity.Data != null && entity.Data != null){
							if (entity.Data.size() > 0){
								// The flag is false for a page that has rows, and true only for an
								// empty later page below.
								mAdapter.setData(mPagina, false, entity.Data);
								mListView.setVisibility(View.VISIBLE);
								mInformacao.setVisibility(View.GONE);
							} else {
								// This applies to the first page only. Dismissing the
								// warning ends up in onShowWarningMessage, which closes the
								// screen. A later empty page only drops the loading row.
								if (mPagina <= 1) {
									new ShowWarningMessage(GuiaPlanosAtendidosActivity.this, getString(R.string.busca_sem_resultado), TAG_RESULTADO_VAZIO, GuiaPlanosAtendidosActivity.this);
								} else {
									mAdapter.setData(mPagina, true, entity.Data);
								}
							}
						} else {
							mInformacao.setText(entity.Message);
							mInformacao.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					}
				}
				// When entity is null, only the wheel is hidden and the screen keeps its current
				// state.
				hideProgressWheel();
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				hideProgressWheel();
				// A network or HTTP error is reported through Globals, and the list keeps the rows
				// it already had.
				mGlobals.showMessageService(GuiaPlanosAtendidosActivity.this, retrofitError);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}

	@Override
	public void onClickLink(GuiaPlanosAtendidosEntity.Data data) {
		// The PDF screen opens only while the storage permission is held, with urlPdf as its
		// download "link" and regAns as the "nome" it builds the file path from; otherwise the
		// permission is requested with code 99 and nothing opens.
		if (Globals.checkPermission(GuiaPlanosAtendidosActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			Intent intent = new Intent(GuiaPlanosAtendidosActivity.this, GuiaPlanosAtendidosPdfActivity.class);
			intent.putExtra("link", data.urlPdf);
			intent.putExtra("nome", data.regAns);
			startActivity(intent);
		} else {
			Globals.requestPermissions(
					GuiaPlanosAtendidosActivity.this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					99);
		}
	}

	@Override
	public void newPage(int page) {
		// The page is stored before loading so the response is applied under this page number.
		mPagina = page;
		loadPlanosAtendidos();
	}

	@Override
	public void onShowWarningMessage(int tag, Object data) {
		// Only the empty-first-page warning closes the screen; other warnings are simply
		// dismissed.
		if (tag == TAG_RESULTADO_VAZIO){
			onBackPressed();
		}
	}

	/**
	 * Copy and share actions from a warning are ignored here.
	 */
	@Override
	public void onShowWarningCopy(int tag, Object data) {

	}

	@Override
	public void onShowWarningShare(int tag, Object data) {

	}
}
