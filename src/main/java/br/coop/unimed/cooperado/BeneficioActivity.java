/*
 * Lists the user's benefits, fetched again from the sync service on every resume, in an expandable
 * list with every group opened. When the server returns no items, its message is shown in place of
 * the list. The adapter reports taps back through onClickTelefone and onClickEndereco: a phone tap
 * tries to dial and otherwise asks for a phone permission or shows a warning, and an address tap
 * opens the map screen. Warning dialogs call back with a code, and code 99 signs the user out.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import br.coop.unimed.cooperado.adapter.BeneficioExpanableAdapter;
import br.coop.unimed.cooperado.adapter.IBeneficioAdapterCaller;
import br.coop.unimed.cooperado.entity.BeneficioEntity;
import br.coop.unimed.cooperado.entity.MapaEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.Phone;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.AlertScreenCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BeneficioActivity extends ProgressAppCompatActivity implements IBeneficioAdapterCaller,
		IShowWarningMessageCaller {

	private ExpandableListView mListView;
	private BeneficioExpanableAdapter mAdapter;
	private AlertScreenCustom mInformacao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beneficio, 1008);

		mInformacao = (AlertScreenCustom) findViewById(R.id.alert_screen);

		// The adapter starts with an empty list; each successful load replaces its data through
		// setData.
		mAdapter = new BeneficioExpanableAdapter(this, new ArrayList<BeneficioEntity.Data>(), this);
		mListView = (ExpandableListView) findViewById(R.id.list_beneficio);
		mListView.setAdapter(mAdapter);


        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.beneficios), false, this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadBeneficio();
	}

	private void loadBeneficio() {
		showProgress();
		// Globals.hashLogin is the static session value sent with the request.
		mGlobals.mSyncService.beneficios(Globals.hashLogin, new Callback<BeneficioEntity>() {
			@Override
			public void success(BeneficioEntity beneficioEntity, Response response) {
				if (beneficioEntity != null) {
					// Result 1 means success; the list is shown only when the data is also
					// non-empty.
					if (beneficioEntity.Result == 1) {
						if (beneficioEntity.Data != null && beneficioEntity.Data.size() > 0) {
							mAdapter.setData(beneficioEntity.Data);
							// getGroupCount is read after setData, so every group of the new data
							// is expanded, e.g. three benefit groups give expandGroup(0), (1) and
							// (2).
							for (int i=0; i < mAdapter.getGroupCount(); i++) {
								mListView.expandGroup(i);
							}
							mListView.setVisibility(View.VISIBLE);
							mInformacao.setVisibility(View.GONE);
						} else {
							// A successful reply with null or empty data shows the server's
							// Message in place of the list.
							mInformacao.setText(beneficioEntity.Message);
							mInformacao.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					} else if (beneficioEntity.Result == 99) {
						// Session expired
						new ShowWarningMessage(BeneficioActivity.this, beneficioEntity.Message, 99, BeneficioActivity.this);
					} else {
						// Other result codes only show a warning; the list and message views keep
						// their previous visibility.
						new ShowWarningMessage(BeneficioActivity.this, beneficioEntity.Message);
					}
				}
				// Reached also when the reply body is null, which leaves the screen unchanged
				// apart from hiding the progress.
				hideProgress();
			}

			@Override
			public void failure(RetrofitError error) {
				hideProgress();
				mGlobals.showMessageService(BeneficioActivity.this, error);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}

	@Override
	public void onClickBeneficio(BeneficioEntity.Data data) {

	}

	@Override
	public void onClickTelefone(String txtTelefone) {
        Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.beneficios_acessou_dados), false, this);

        // The permission branch runs only when openPhone reports it could not place the call.
        if (!Phone.openPhone(this, Phone.format(txtTelefone))) {

            String permission;

            // API level 30 (R) and above checks READ_PHONE_NUMBERS; lower levels check
            // READ_PHONE_STATE.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permission = Manifest.permission.READ_PHONE_NUMBERS;
            } else {
                permission = Manifest.permission.READ_PHONE_STATE;
            }

            if (!Globals.checkPermission(this, permission)) {
                // The request uses code 0; the call is not retried here once the permission is
                // granted.
                Globals.requestPermissions(this, new String[]{permission}, 0);
            } else {
                new ShowWarningMessage(this, getString(R.string.falhar_ao_realizar_ligacao));
            }
        }
	}

	@Override
	public void onClickEndereco(String txtEndereco) {
        Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.beneficios_acessou_dados), false, this);

		// Only the address and the place icon are filled; the other fields are empty strings.
		MapaEntity mapaEntity = new MapaEntity("", txtEndereco, "", "", "", R.drawable.ic_maps_place);

		Intent it = new Intent(this, MapaActivity.class);
		it.putExtra("extra_mapa", mapaEntity);
		startActivity(it);
	}

	@Override
	public Context getContext() {
		return mGlobals;
	}

	@Override
	public void onShowWarningMessage(int codeCaller, Object objCaller) {
		// Any code other than 99 is ignored.
		if (codeCaller == 99) {
			NavigationDrawerFragment.onClickSair(mGlobals, this);
		}
	}

    @Override
    public void onShowWarningShare(int codeCaller, Object objCaller) {}

    @Override
    public void onShowWarningCopy(int codeCaller, Object objCaller) {}

}
