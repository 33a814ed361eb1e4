/*
 * Collects medical-guide search criteria and launches GuiaMedicoActivity with them as extras.
 * State, city, Unimed and carteira are tap-only fields, each backed by an AbstractFiltroAdapter.
 * Tapping one opens FiltrosDialogFragment, and the choice comes back through onClick, which stores
 * it as a view tag and cascades: a state reloads cities, and a city reloads Unimeds. Lists arrive
 * through Retrofit callbacks on mSyncService, and a known device location preselects the state and
 * city. A CPF or carteira search through loadPlanoBeneficiario either launches directly for a
 * single plan or reveals the carteira picker.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.adapter.IAbstractFiltroCaller;
import br.coop.unimed.cooperado.dialog.FiltrosDialogFragment;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.entity.PlanoBeneficiarioEntity;
import br.coop.unimed.cooperado.entity.UnimedEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuiaMedicoFiltroActivity extends ProgressAppCompatActivity
		implements IAbstractFiltroCaller {

	private EditTextCustom mEstado;
	private EditTextCustom mCidade;
	private EditTextCustom mUnimed;
	/**
	 * Made visible by loadPlanoBeneficiario when the picker must be shown, and its visibility
	 * decides which search path onClickBuscar takes.
	 */
	private EditTextCustom mCarteira;
	private EditTextCustom mCpfCarteira;
	private AbstractFiltroAdapter mAdapterEstado;
	private AbstractFiltroAdapter mAdapterCidade;
	private AbstractFiltroAdapter mAdapterUnimed;
	private AbstractFiltroAdapter mAdapterCarteira;
	/**
	 * Last dialog opened, dismissed by onClick after any selection.
	 */
	private FiltrosDialogFragment mFiltrosFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_guia_medico_filtro, 1004);

		// The number given to each adapter (1 state, 2 city, 9 Unimed, 3 carteira) is the enumTipo
		// that later reaches onClick and picks its switch branch.
		this.mAdapterEstado = new AbstractFiltroAdapter(this,
				new ArrayList<GuiaMedicoEntity.Data>(),
				1,
				this.getString(R.string.selecione_estado), this);

		this.mAdapterCidade = new AbstractFiltroAdapter(this,
				new ArrayList<GuiaMedicoEntity.Data>(),
				2,
				this.getString(R.string.selecione_cidade), this);

		this.mAdapterUnimed = new AbstractFiltroAdapter(this,
				new ArrayList<GuiaMedicoEntity.Data>(),
				9,
				this.getString(R.string.selecione_unimed), this);

		this.mAdapterCarteira = new AbstractFiltroAdapter(this,
				new ArrayList<GuiaMedicoEntity.Data>(),
				3,
				this.getString(R.string.selecione_carteira), this);

		// Unlike the other four fields, the CPF field is typed by the user and is not wired
		// through createEditFiltro.
		this.mCpfCarteira = (EditTextCustom) this.findViewById(R.id.edt_cpf_carteira);
		this.mEstado = this.createEditFiltro(R.id.edt_estado, this.mAdapterEstado);
		this.mCidade = this.createEditFiltro(R.id.edt_cidade, this.mAdapterCidade);
		this.mUnimed = this.createEditFiltro(R.id.edt_unimed, this.mAdapterUnimed);
		this.mCarteira = this.createEditFiltro(R.id.edt_carteira, this.mAdapterCarteira);

		// Loads states with an empty filter, and a known location then cascades into city and
		// Unimed loading from the success callback.
		this.loadGuiaMedico(1,
				this.mGlobals, this.mEstado, "", this.mAdapterEstado);

		final ButtonCustom mBuscar = (ButtonCustom) this
				.findViewById(R.id.btn_avancar);
		mBuscar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickBuscar();
			}
		});

		if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			Globals.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					99);
		}

		Globals.logEventAnalytics(
				this.getResources().getString(R.string.access_page),
				this.getResources().getString(R.string.page),
				this.getResources().getString(R.string.guia_medico),
				false,
				this);

		this.init();
	}

	private void init() {
		// Prefills the logged-in user's CPF and passes exibirCarteiras true, so even a single plan
		// shows the carteira picker instead of launching the guide.
		if ( Globals.mLogin.Data.get(0).cpf != null && !Globals.mLogin.Data.get(0).cpf.isEmpty() ) {
			mCpfCarteira.setText(Globals.mLogin.Data.get(0).cpf);
			this.loadPlanoBeneficiario(mCpfCarteira.getText(), true);
		}
	}

	/**
	 * Tries the paths in order: the carteira picker if visible, then a typed CPF, then the
	 * state/city/Unimed chain, which needs all three selected.
	 */
	private void onClickBuscar() {

		if (this.mCarteira.getVisibility() == View.VISIBLE) {

			if (this.mCarteira.getEditText().getTag(R.id.tag_abs_filtro) != null) {
				GuiaMedicoEntity.Data mCarteira = (GuiaMedicoEntity.Data) this.mCarteira
						.getEditText().getTag(R.id.tag_abs_filtro);
				if (mCarteira != null) {
					// Passes exibirCarteiras false, so a single-plan result for the chosen
					// carteira launches GuiaMedicoActivity directly.
					this.loadPlanoBeneficiario(mCarteira.id, false);
				}
			} else {
				new ShowWarningMessage(this,
						this.getString(R.string.selecione_carteira));
			}
		} else if (!TextUtils.isEmpty(this.mCpfCarteira.getText())) {
			this.loadPlanoBeneficiario(this.mCpfCarteira.getText(), false);
		} else {

			// The nested checks stop at the first missing level, so the state warning comes before
			// the city one and the city one before the Unimed one.
			if (this.mEstado.getEditText().getTag(R.id.tag_abs_filtro) != null) {

				if (this.mCidade.getEditText().getTag(R.id.tag_abs_filtro) != null) {
					if (this.mUnimed.getEditText()
							.getTag(R.id.tag_abs_filtro) != null) {

						Intent intent = new Intent(this,
								GuiaMedicoActivity.class);

						GuiaMedicoEntity.Data mEstado = (GuiaMedicoEntity.Data) this.mEstado
								.getEditText().getTag(R.id.tag_abs_filtro);
						if (mEstado != null) {
							intent.putExtra("estadoId", mEstado.id);
							intent.putExtra("estadoNome", mEstado.nome);
						}

						GuiaMedicoEntity.Data mCidade = (GuiaMedicoEntity.Data) this.mCidade
								.getEditText().getTag(R.id.tag_abs_filtro);
						if (mCidade != null) {
							intent.putExtra("cidadeId", mCidade.id);
							intent.putExtra("cidadeNome", mCidade.nome);
						}

						GuiaMedicoEntity.Data mUnimed = (GuiaMedicoEntity.Data) this.mUnimed
								.getEditText().getTag(R.id.tag_abs_filtro);
						if (mUnimed != null) {
							intent.putExtra("unimedId", mUnimed.id);
							intent.putExtra("unimedNome", mUnimed.nome);
						}

						this.startActivity(intent);

					} else {
						new ShowWarningMessage(this,
								this.getString(R.string.selecione_unimed));
					}
				} else {
					new ShowWarningMessage(this,
							this.getString(R.string.selecione_cidade));
				}
			} else {
				new ShowWarningMessage(this,
						this.getString(R.string.selecione_estado));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		this.onBackPressed(true);
	}

	/**
	 * The field is not typable, only tappable. The adapter is tagged on both the text and the
	 * arrow, so either one opens the dialog with the field's stored selection and search
	 * text.
	 */
	public EditTextCustom createEditFiltro(int id, AbstractFiltroAdapter mAdapter) {
		final EditTextCustom mEdit = (EditTextCustom) this.findViewById(id);
		mEdit.setDown();
		mEdit.setEnable(false);
		mEdit.setClickable(true);
		mEdit.getDown().setTag(R.id.tag_guia_adapter, mAdapter);
		mEdit.getEditText().setTag(R.id.tag_guia_adapter, mAdapter);
		// The text listener reads the selection tags from the clicked view itself, because that
		// view is the EditText that holds them.
		mEdit.getEditText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AbstractFiltroAdapter mAdapter = (AbstractFiltroAdapter) v
						.getTag(R.id.tag_guia_adapter);
				if (mAdapter != null) {
					openFiltrosDialogFragment(mAdapter,
							mAdapter.getTitulo(),
							(GuiaMedicoEntity.Data) v
									.getTag(R.id.tag_abs_filtro),
							(String) v.getTag(R.id.tag_search_filtro));
				}
			}
		});
		// The arrow holds only the adapter tag, so the selection and search text are read from the
		// field's EditText instead.
		mEdit.getDown().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractFiltroAdapter mAdapter = (AbstractFiltroAdapter) v
						.getTag(R.id.tag_guia_adapter);
				if (mAdapter != null) {
					openFiltrosDialogFragment(mAdapter,
							mAdapter.getTitulo(),
							(GuiaMedicoEntity.Data) mEdit.getEditText()
									.getTag(R.id.tag_abs_filtro),
							(String) mEdit.getEditText().getTag(R.id.tag_search_filtro));
				}
			}
		});
		return mEdit;
	}

	public void openFiltrosDialogFragment(AbstractFiltroAdapter mAdapter,
			String mTituloNome, GuiaMedicoEntity.Data mAbsFiltroEntity,
			String mFiltro) {
		// A selection without a name counts as none, so the dialog opens with nothing preselected.
		if (mAbsFiltroEntity != null
				&& TextUtils.isEmpty(mAbsFiltroEntity.nome)) {
			mAbsFiltroEntity = null;
		}
		// Nothing opens while the adapter is empty, for example before the city list has loaded,
		// so such a tap has no visible effect.
		if (mAdapter != null && mAdapter.getCount() != 0) {
			this.mFiltrosFragment = new FiltrosDialogFragment();
			this.mFiltrosFragment.mAdapter = mAdapter;
			this.mFiltrosFragment.mFiltro = mFiltro;
			this.mFiltrosFragment.mTituloNome = mTituloNome;
			this.mFiltrosFragment.mAbsFiltroEntity = mAbsFiltroEntity;
			this.mFiltrosFragment.show(this.getSupportFragmentManager(),
					"FiltrosFragment");
		}
	}

	/**
	 * The tag picks which list the service returns (1 for states, 2 for cities), and filtro
	 * narrows it, such as the state id or UF sigla for cities; edtLoad shows the progress bar and
	 * receives any auto-selection.
	 */
	public void loadGuiaMedico(final int tag, final Globals mGlobals, final EditTextCustom edtLoad, String filtro, final AbstractFiltroAdapter adpter) {
		edtLoad.startProgressBar();
		mGlobals.mSyncService.getGuiaMedicoNacional(Globals.hashLogin, filtro,
				null, null, null, tag, new Callback<GuiaMedicoEntity>() {
					@Override
					public void success(GuiaMedicoEntity result, Response response) {
						if (result.Result == 1) {
							adpter.setData(result.Data);
							// Preselection through setFiltro skips onClick, so dependent fields
							// are not cleared here. For tag 1 the UF sigla selects the state and
							// loads its cities, and for tag 2 a city matched by name loads its
							// Unimeds.
							if (Globals.mLocation != null) {
								if (tag == 1) {
									String mSigla = Globals.mLocation.getUfSigla(Globals.mLocation.getUf());
									if (!TextUtils.isEmpty(mSigla)) {
										setFiltro(edtLoad, adpter.getItemId(mSigla), null);
										loadGuiaMedico(2, mGlobals, mCidade, mSigla, mAdapterCidade);
									}
								} else if (tag == 2) {
									String mCidade = Globals.mLocation.getCidade();
									if (!TextUtils.isEmpty(mCidade)) {
										GuiaMedicoEntity.Data mLocal = adpter.getItemNome(mCidade);
										setFiltro(edtLoad, mLocal, null);
										if (mLocal != null) {
											loadUnimed(mLocal.id, "", "");
										}
									}
								}
							}
							// A one-item list is selected through onClick as if the user picked
							// it, so the same cascade and clearing run.
							if (result.Data.size() == 1) {
								onClick(adpter.getItemPosition(0), "", tag);
							}
						} else {
							new ShowWarningMessage(GuiaMedicoFiltroActivity.this, result.Message);
						}
						edtLoad.stopProgressBar();
						// Rewrites the field text from its stored selection after the list reload.
						initEditFiltro(edtLoad);
					}

					@Override
					public void failure(RetrofitError error) {
						edtLoad.stopProgressBar();
						GuiaMedicoFiltroActivity.this.mGlobals.showMessageService(GuiaMedicoFiltroActivity.this, error);
					}
				});
	}

	/**
	 * Needs either a city or both coordinates, and otherwise does nothing and shows no progress;
	 * the callers here pass only the city id with empty coordinates.
	 */
	public void loadUnimed(String cidade, String latitude, String longitude) {
		if (!TextUtils.isEmpty(cidade)
				|| (!TextUtils.isEmpty(latitude) && !TextUtils
						.isEmpty(longitude))) {
			this.mUnimed.startProgressBar();
			this.mGlobals.mSyncService.getGuiaMedicoNacionalUnimeds(
					Globals.hashLogin != null ? Globals.hashLogin : "", cidade,
					latitude, longitude, new Callback<UnimedEntity>() {

						@Override
						public void success(UnimedEntity result, Response response) {
							mUnimed.stopProgressBar();
							if (result.Result == 1) {
								// An empty or failed result clears the Unimed adapter so stale
								// Unimeds are not offered, and a single Unimed is selected
								// directly with empty search text.
								if (result.Data != null && result.Data.size() > 0) {
									mAdapterUnimed.setData(UnimedEntity.createGuiaMedico(result.Data));
									if (result.Data.size() == 1) {
										setFiltro(mUnimed, mAdapterUnimed.getItemPosition(0), "");
									}
								} else {
									mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
								}
							} else {
								mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
								new ShowWarningMessage(GuiaMedicoFiltroActivity.this, result.Message);
							}
						}

						@Override
						public void failure(RetrofitError error) {
							mUnimed.stopProgressBar();
							mGlobals.showMessageService(GuiaMedicoFiltroActivity.this, error);
						}
					});
		}
	}

	/**
	 * Only redisplays an existing selection and leaves the field unchanged when none is stored.
	 */
	public void initEditFiltro(EditTextCustom mEdit) {
		if (mEdit != null) {
			GuiaMedicoEntity.Data mFiltro = (GuiaMedicoEntity.Data) mEdit
					.getEditText().getTag(R.id.tag_abs_filtro);
			if (mFiltro != null) {
				mEdit.setText(mFiltro.nome);
			}
		}
	}

	/**
	 * The selection and its search text live as tags on the inner EditText, which is where
	 * onClickBuscar and the dialog openers read them; a null selection clears the text and both
	 * tags.
	 */
	public void setFiltro(EditTextCustom mEdit,
			GuiaMedicoEntity.Data mAbsFiltro, String data) {
		if (mAbsFiltro != null) {
			mEdit.setText(mAbsFiltro.nome);
			mEdit.getEditText().setTag(R.id.tag_abs_filtro, mAbsFiltro);
			mEdit.getEditText().setTag(R.id.tag_search_filtro, data);
		} else {
			mEdit.setText("");
			mEdit.getEditText().setTag(R.id.tag_abs_filtro, null);
			mEdit.getEditText().setTag(R.id.tag_search_filtro, null);
		}
	}

	/**
	 * Multi-item results are ignored on this screen.
	 */
	@Override
	public void onClickList(List<GuiaMedicoEntity.Data> mAbsFiltro,
			String mFiltro, int enumTipo) {
	}

	@Override
	public void onClick(GuiaMedicoEntity.Data mAbsFiltro,
			String mFiltro, int enumTipo) {
		// For example, picking a state clears city and Unimed, empties the Unimed list and reloads
		// cities using the state id, while clearing the state empties the city list instead.
		switch (enumTipo) {
			case 1:
				this.setFiltro(this.mEstado, mAbsFiltro, mFiltro);
				this.setFiltro(this.mCidade, null, "");
				if (mAbsFiltro != null) {
					this.loadGuiaMedico(
							2,
							this.mGlobals, this.mCidade, mAbsFiltro.id,
							this.mAdapterCidade);
				} else {
					this.mAdapterCidade.setData(new ArrayList<GuiaMedicoEntity.Data>());
				}
				this.setFiltro(this.mUnimed, null, "");
				this.mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
				break;
			case 2:
				this.setFiltro(this.mCidade, mAbsFiltro, mFiltro);
				this.setFiltro(this.mUnimed, null, "");
				if (mAbsFiltro != null) {
					this.loadUnimed(mAbsFiltro.id, "", "");
				} else {
					this.mAdapterUnimed.setData(new ArrayList<GuiaMedicoEntity.Data>());
				}
				break;
			case 9:
				this.setFiltro(this.mUnimed, mAbsFiltro, mFiltro);
				break;
			case 3:
				this.setFiltro(this.mCarteira, mAbsFiltro, mFiltro);
				break;
			default:
				break;
		}
		// Runs for every enumTipo, including unknown ones, so any callback closes the open dialog.
		if (this.mFiltrosFragment != null) {
			this.mFiltrosFragment.dismiss();
		}
	}

	/**
	 * The data is either a CPF or a carteira id, and it is saved together with the plans whenever
	 * the service returns a non-null list, even an empty one.
	 */
	private void loadPlanoBeneficiario(final String data, final boolean exibirCarteiras) {
		this.showProgressWheel();
		this.mGlobals.mSyncService.getGuiaMedicoNacionalPlanosBeneficiario(
				Globals.hashLogin, data, new Callback<PlanoBeneficiarioEntity>() {
					@Override
					public void success(PlanoBeneficiarioEntity result, Response response) {
						hideProgressWheel();
						if (result.Result == 1) {
							if (result.Data != null) {
								mGlobals.savePlanoBeneficiario(result.Data, data);
								if (result.Data.size() > 0) {
									// One plan with exibirCarteiras false launches the guide with
									// that plan's Unimed, network and plan extras. Several plans,
									// or a prefill from init, fill the carteira list, preselect
									// the first entry and show the picker, so the next search
									// takes the carteira path.
									if (result.Data.size() == 1 && !exibirCarteiras) {

										Intent mIntent = new Intent(
												GuiaMedicoFiltroActivity.this,
												GuiaMedicoActivity.class);
										mIntent.putExtra("cpfCarteira", data);
										mIntent.putExtra("unimedId",
												result.Data.get(0).cdUnimed);
										mIntent.putExtra("redeId",
												result.Data.get(0).redeId);
										mIntent.putExtra("redeNome",
												result.Data.get(0).rede);
										mIntent.putExtra("planoId",
												result.Data.get(0).planoId);
										mIntent.putExtra("planoNome",
												result.Data.get(0).nomePlano);
										startActivity(mIntent);

									} else {
										LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.WRAP_CONTENT);
										// Adds a top margin of 10 to the CPF field before the
										// carteira picker below it appears.
										mParam.setMargins(0, 10, 0, 0);
										mCpfCarteira.setLayoutParams(mParam);
										List<GuiaMedicoEntity.Data> mCarteiras = PlanoBeneficiarioEntity
												.createGuiaMedicoCarteira(result.Data);
										mAdapterCarteira.setData(mCarteiras);
										setFiltro(mCarteira, mCarteiras.get(0), null);
										mCarteira.setVisibility(View.VISIBLE);
									}
								} else {
									// A successful call that returns no plans means the
									// beneficiary was not found.
									new ShowWarningMessage(GuiaMedicoFiltroActivity.this,
											getString(R.string.beneficiario_nao_encotrado));
								}
							}
						} else {
							new ShowWarningMessage(GuiaMedicoFiltroActivity.this, result.Message);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						hideProgressWheel();
						mGlobals.showMessageService(GuiaMedicoFiltroActivity.this, error);
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 99) {
			if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				this.mGlobals.loadLocation();
				// Reloads states 1000 ms after the permission is confirmed, so the location-based
				// preselection in the success callback gets another chance to use
				// Globals.mLocation.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadGuiaMedico(1,
								mGlobals, mEstado, "", mAdapterEstado);
					}
				}, 1000);
			}
		}
	}
}
