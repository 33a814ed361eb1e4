/*
 * Builds the urgency list from mSyncService.urgencia. The response's SOS, AloDr, provider and SAMU
 * parts become one list of Prestadores rows, each marked by option, and each row can call, open a
 * map or start GPS navigation. onResume asks once for fine location and then calls buscaCidadeId,
 * which sends the city, UF abbreviation and coordinates from Globals.mLocation, or empty strings
 * when no location is known. When location is granted, onRequestPermissionsResult reloads the
 * location and repeats the search one second later. Calls go through Phone.openPhone. If the call
 * can't be opened, the activity asks for a phone permission, or shows a warning when that
 * permission is already granted.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.IUrgenciaAdapterCaller;
import br.coop.unimed.cooperado.adapter.UrgenciaAdapter;
import br.coop.unimed.cooperado.entity.MapaEntity;
import br.coop.unimed.cooperado.entity.UrgenciaEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowDialogListCaller;
import br.coop.unimed.cooperado.helper.NavegacaoGps;
import br.coop.unimed.cooperado.helper.Phone;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowDialogListIcon;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.helper.StatusGps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UrgenciaActivity extends ProgressAppCompatActivity implements IUrgenciaAdapterCaller {


	private UrgenciaAdapter mAdapter;
	private ListView mListView;
	private TextView mInformacao;
	/**
	 * Set once the location request has been made in this instance. onResume runs again after the
	 * permission dialog closes, and without the flag a denial would trigger a new request on every
	 * resume.
	 */
	private boolean mPermissaoLocalizacaoSolicitada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urgencia, 1005);

		// onCreate returns after finish(), so the rest of it does not run when the user is sent to
		// login.
		if (!mGlobals.validaLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			return;
		}

		mInformacao = (TextView) findViewById(R.id.informacao);
		// Passing this as IUrgenciaAdapterCaller routes row taps back to onClickMapa, onClickPhone
		// and onClickDistancia.
		mAdapter = new UrgenciaAdapter(this, new ArrayList<UrgenciaEntity.Data.Prestadores>(), this);
		mListView = (ListView) findViewById(R.id.list_urgencia);
		mListView.setAdapter(mAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Request code 99 is the one that onRequestPermissionsResult reacts to.
		if (!mPermissaoLocalizacaoSolicitada && !Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			mPermissaoLocalizacaoSolicitada = true;
			Globals.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
		}
		// Runs whether or not location is granted, using whatever location Globals already holds.
		buscaCidadeId();
	}

	private void loadUrgencia(String cidade, String ddd, String latitude, String longitude) {

		// Progress shows only while the list is empty, so the reload on each resume updates a
		// filled list without a spinner.
		if (mAdapter != null && mAdapter.getCount() == 0) {
			showProgress();
		}
		mGlobals.mSyncService.urgencia(Globals.hashLogin, cidade, ddd, latitude, longitude, new Callback<UrgenciaEntity>() {
			@Override
			public void success(UrgenciaEntity entity, Response response) {
				if (entity != null) {
					if (entity.Result == 1) {
						if (entity.Data != null) {

							// Rows are added in a fixed order: SOS (0), AloDr (1), then either a
							// row 4 followed by the providers or a single row 5 or 6, then SAMU
							// (3). For example, SOS on, AloDr off, two providers and SAMU on give
							// options 0, 4, provider, provider, 3.
							List<UrgenciaEntity.Data.Prestadores> prestadoresList = new ArrayList<>();

							if (entity.Data.SOS) {
								UrgenciaEntity.Data.Prestadores prestadores = new UrgenciaEntity.Data.Prestadores();
								prestadores.option = 0;
								// Only the SOS row takes the server's out-of-coverage flag. Every
								// other row the screen builds itself sets foraArea to false.
								prestadores.foraArea = entity.Data.SOSForaAreaCobertura;
								prestadores.fones = entity.Data.FonesSOS;
								prestadoresList.add(prestadores);
							}

							if (entity.Data.AloDr) {
								UrgenciaEntity.Data.Prestadores prestadores = new UrgenciaEntity.Data.Prestadores();
								prestadores.option = 1;
								prestadores.foraArea = false;
								prestadores.fones = entity.Data.FonesAloDr;
								prestadoresList.add(prestadores);
							}

							// entity.Data.prestadores must be non-null whenever Data is present,
							// because its size is read without a check.
							if (entity.Data.prestadores.size() > 0) {
								UrgenciaEntity.Data.Prestadores prestadores = new UrgenciaEntity.Data.Prestadores();
								prestadores.option = 4;
								prestadores.foraArea = false;
								prestadoresList.add(prestadores);
								prestadoresList.addAll(entity.Data.prestadores);
							} else {

								// With no providers, a single row 6 is added when StatusGps
								// reports true, and row 5 otherwise.
								if (!StatusGps.getStatusGps(UrgenciaActivity.this)) {
									UrgenciaEntity.Data.Prestadores prestadores = new UrgenciaEntity.Data.Prestadores();
									prestadores.option = 5;
									prestadores.foraArea = false;
									prestadoresList.add(prestadores);
								} else {
									UrgenciaEntity.Data.Prestadores prestadores = new UrgenciaEntity.Data.Prestadores();
									prestadores.option = 6;
									prestadores.foraArea = false;
									prestadoresList.add(prestadores);
								}

							}

							if (entity.Data.SAMU) {
								UrgenciaEntity.Data.Prestadores prestadores = new UrgenciaEntity.Data.Prestadores();
								prestadores.option = 3;
								prestadores.foraArea = false;
								prestadores.fones = entity.Data.FonesSAMU;
								prestadoresList.add(prestadores);
							}

							// setData gets the whole new list, which is rebuilt from scratch on
							// each response.
							mAdapter.setData(prestadoresList);
							mListView.setVisibility(View.VISIBLE);
							mInformacao.setVisibility(View.GONE);
						} else {
							// Missing Data or a Result other than 1 shows the server message and
							// hides the list. A null entity changes neither and only hides the
							// progress.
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
				hideProgress();
				mGlobals.showMessageService(UrgenciaActivity.this, error);
			}

		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}

	@Override
	public Context getContext() {
		// The adapter and dialog callers get mGlobals as their context, not the activity.
		return mGlobals;
	}

	@Override
	public void onClickMapa(UrgenciaEntity.Data.Prestadores prestadores) {
		// The street and number are joined with a space, so "Rua A" and "100" become "Rua A 100".
		MapaEntity mapaEntity = new MapaEntity(prestadores.nomeFantasia,
				prestadores.logradouro + " " + prestadores.numero,
				prestadores.bairro,
				prestadores.municipio,
				prestadores.uf,
				R.drawable.ic_maps_place,
				prestadores.latitude,
				prestadores.longitude);

		Intent intent = new Intent(UrgenciaActivity.this, MapaActivity.class);
		// The row's details reach MapaActivity under the "extra_mapa" key.
		intent.putExtra("extra_mapa", mapaEntity);
		startActivity(intent);
	}

	@Override
	public void onClickPhone(final UrgenciaEntity.Data.Prestadores prestadores) {

		// option 2: a single provider with its own phone number
		if (prestadores.option == 2) {
			// The leading "" makes the join a string concatenation, so a ddd of 11 and a telefone
			// of 33330000 give "1133330000" before Phone.format.
			if (!Phone.openPhone(this, Phone.format("" + prestadores.ddd + prestadores.telefone))) {
				// READ_PHONE_NUMBERS is used from API 30 (R) on, READ_PHONE_STATE below it.
				// Request code 0 gets no handling in onRequestPermissionsResult, so after a grant
				// the user has to tap again.
				String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Manifest.permission.READ_PHONE_NUMBERS :
						Manifest.permission.READ_PHONE_STATE;

				if (!Globals.checkPermission(UrgenciaActivity.this, permission)) {
					Globals.requestPermissions(UrgenciaActivity.this, new String[]{permission}, 0);
				} else {
					new ShowWarningMessage(UrgenciaActivity.this, getString(R.string.falhar_ao_realizar_ligacao));
				}
			}
		} else if (prestadores.fones.size() > 1) {
			IShowDialogListCaller iShowDialogListCaller = new IShowDialogListCaller() {
				@Override
				public void onShowSelectedIndex(int index, String selected, Object object, int tag) {
					if (!Phone.openPhone(UrgenciaActivity.this, Phone.format(selected))) {
						String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Manifest.permission.READ_PHONE_NUMBERS :
								Manifest.permission.READ_PHONE_STATE;

						if (!Globals.checkPermission(UrgenciaActivity.this, permission)) {
							Globals.requestPermissions(UrgenciaActivity.this, new String[]{permission}, 0);
						} else {
							new ShowWarningMessage(UrgenciaActivity.this, getString(R.string.falhar_ao_realizar_ligacao));
						}
					}

				}

				@Override
				public Context getContext() {
					return mGlobals;
				}
			};

			// The icons array has the same length as the phones array, with the phone icon at
			// every index.
			CharSequence[] fones = prestadores.fones.toArray(new CharSequence[prestadores.fones.size()]);
			int[] icons = new int[fones.length];
			for (int i = 0; i < fones.length; i++) {
				icons[i] = R.drawable.ic_maps_local_phone;
			}

			// The row and its option are passed as the object and tag, and they come back in
			// onShowSelectedIndex.
			new ShowDialogListIcon(this, null, iShowDialogListCaller, fones, icons, prestadores, prestadores.option);
		} else {
			// Here fones must hold at least one number, because its first entry is dialed.
			if (!Phone.openPhone(this, Phone.format(prestadores.fones.get(0)))) {
				String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Manifest.permission.READ_PHONE_NUMBERS :
						Manifest.permission.READ_PHONE_STATE;

				if (!Globals.checkPermission(UrgenciaActivity.this, permission)) {
					Globals.requestPermissions(UrgenciaActivity.this, new String[]{permission}, 0);
				} else {
					new ShowWarningMessage(UrgenciaActivity.this, getString(R.string.falhar_ao_realizar_ligacao));
				}
			}
		}

	}

	public void  buscaCidadeId(){

			// The city and UF must both be non-empty before the location is sent; otherwise all
			// four values go out as empty strings.
			if (Globals.mLocation != null && !TextUtils.isEmpty(Globals.mLocation.getCidade()) && !TextUtils.isEmpty(Globals.mLocation.getUf())) {

				String sigla = Globals.mLocation.getUfSigla(Globals.mLocation.getUf());
				String cidade = Globals.mLocation.getCidade();
				LatLng latLng = Globals.mLocation.getLatLng();

				// The second parameter, named ddd, receives the UF abbreviation from getUfSigla.
				loadUrgencia(cidade, sigla, String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
			} else {
				loadUrgencia("", "", "", "");
			}
	}

	@Override
	public void onClickDistancia(UrgenciaEntity.Data.Prestadores prestadores) {

		MapaEntity mapaEntity = new MapaEntity(prestadores.nomeFantasia,
				prestadores.logradouro + " " + prestadores.numero,
				prestadores.bairro,
				prestadores.municipio,
				prestadores.uf,
				R.drawable.ic_maps_place,
				prestadores.latitude,
				prestadores.longitude);

		// Navigation uses only the address text, never the coordinates, and the last argument is
		// an empty string.
		NavegacaoGps.iniciarNavegacaoGps(this, mapaEntity.endereco, mapaEntity.bairro, mapaEntity.cidade, mapaEntity.uf, "");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Reacts only to request 99 and only when the permission is now granted. A denial leaves
		// the earlier result in place.
		if (requestCode == 99 && Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

			mGlobals.loadLocation();
			final Handler handler = new Handler();
			// buscaCidadeId runs 1000 ms after loadLocation is called, and reads Globals.mLocation
			// again at that point.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					buscaCidadeId();

				}
			}, 1000);
		}
	}
}
