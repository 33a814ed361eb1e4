/*
 * Hosts the medical-guide fragment in ll_guia_medico once the login is valid, and logs out and
 * returns early when it is not. When started with a serialized "request" extra, it keeps that
 * request, marks quick-guide mode and, if the request has a CD_UNIMED filter, opens
 * GuiaConsultaActivity straight away with the same request. Fine-location permission is asked with
 * request code 99. The location is loaded only after the result handler confirms that the
 * permission is held.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import br.coop.unimed.cooperado.entity.GuiaConsultaRequestEntity;
import br.coop.unimed.cooperado.fragment.GuiaMedicoFragment;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;

public class GuiaMedicoActivity extends ProgressAppCompatActivity {

	/**
	 * False unless the activity was started with a "request" extra.
	 */
	public boolean mGuiaRapido;
	public GuiaConsultaRequestEntity mGuiaRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_guia_medico, 1004);

		this.mGuiaRapido = false;

		// Returning here means no fragment is added and no location permission is requested for a
		// logged-out user.
		if (!this.mGlobals.validaLogin()) {
			NavigationDrawerFragment.onClickSair(this.mGlobals, this);
			return;
		}

		FragmentTransaction mTransaction = this.getSupportFragmentManager()
				.beginTransaction();
		mTransaction.add(R.id.ll_guia_medico,
				GuiaMedicoFragment.newInstance());
		// Commits even if the activity state has already been saved, accepting that this
		// transaction may be lost in that case.
		mTransaction.commitAllowingStateLoss();

		if (this.getIntent() != null && this.getIntent().getExtras() != null
				&& this.getIntent().hasExtra("request")) {
			this.mGuiaRequest = (GuiaConsultaRequestEntity) this.getIntent()
					.getSerializableExtra("request");
			this.mGuiaRapido = true;
			// A request with an empty CD_UNIMED filter only sets quick-guide mode and keeps the
			// user on this screen.
			if (!TextUtils.isEmpty(this.mGuiaRequest.getFilter("CD_UNIMED"))) {
				Intent mIntent = new Intent(this, GuiaConsultaActivity.class);
				mIntent.putExtra("request", this.mGuiaRequest);
				this.startActivity(mIntent);
			}
		}

		if (!Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			Globals.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					99);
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

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The permission is checked again instead of reading grantResults, so an empty result
		// array is harmless.
		if (requestCode == 99) {
			if (Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				this.mGlobals.loadLocation();
			}
		}
	}
}
