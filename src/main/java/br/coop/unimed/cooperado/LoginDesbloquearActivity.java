/*
 * Lets a user whose login is blocked choose a new password and send it to unlock the account. A
 * text watcher on the password field ticks three rule checkboxes as the user types. The unlock
 * button runs validaSenhas, which reads those checkboxes and compares the two fields, and only
 * then posts the request. A successful reply restarts the login screen in a fresh task with the
 * new password; a rejected one shows the server message in the error label.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;

import br.coop.unimed.cooperado.entity.PostResponseStringEntity;
import br.coop.unimed.cooperado.entity.RecuperarSenhaEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.layout.EditTextCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginDesbloquearActivity extends ProgressAppCompatActivity {
	
	private EditTextCustom mSenha;
	private EditTextCustom mRepetirSenha;
	private TextViewCustom mTvErro;
	private CheckBox mCbMinimo;
	private CheckBox mCbLetrarNumeros;
	private CheckBox mCbCaracteresEspeciais;
	private View mLayoutMinimo;
	private View mLayoutLetrarNumeros;
	private View mLayoutCaracteresEspeciais;

	private RegistrarActivity mActivity;

	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_bloqueado, getString(R.string.login_bloqueado));
		
		mSenha = (EditTextCustom)findViewById(R.id.edt_senha);
		mRepetirSenha = (EditTextCustom)findViewById(R.id.edt_repetir_senha);
		mTvErro = (TextViewCustom)findViewById(R.id.tv_erro);
		mCbMinimo = (CheckBox)findViewById(R.id.cb_minimo);
		mCbLetrarNumeros = (CheckBox)findViewById(R.id.cb_letras_numeros);
		mCbCaracteresEspeciais = (CheckBox)findViewById(R.id.cb_sem_especiais);
		mLayoutMinimo = findViewById(R.id.confirmado_minimo);
		mLayoutLetrarNumeros = findViewById(R.id.confirmado_letras_numeros);
		mLayoutCaracteresEspeciais = findViewById(R.id.confirmado_especiais);
		
		findViewById(R.id.button_desbloquear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				onClickDesbloquear();
			}
		});
		
		// Each keystroke re-evaluates the rules and hides the error label. Example: "abc12345" has
		// 8 characters, only letters and digits, and both kinds, so all three boxes are ticked;
		// "abc-1234" fails the special-character rule, which unticks that box.
		mSenha.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mTvErro.setVisibility(View.GONE);
				if( s.toString().length() >= 1 ) {
					if( s.toString().length() >= 8 ) {
						mCbMinimo.setChecked(true);
						mLayoutMinimo.setVisibility(View.VISIBLE);
					} else {
						mCbMinimo.setChecked(false);
						mLayoutMinimo.setVisibility(View.GONE);
					}

					// This passes when no character lies outside A–Z, a–z and 0–9, so spaces and
					// accented letters count as special.
					if( !s.toString().matches(".*[^A-Za-z0-9].*") ) {
						mCbCaracteresEspeciais.setChecked(true);
						mLayoutCaracteresEspeciais.setVisibility(View.VISIBLE);
					} else {
						mCbCaracteresEspeciais.setChecked(false);
						mLayoutCaracteresEspeciais.setVisibility(View.GONE);
					}

					if( s.toString().matches(".*[0-9].*") && s.toString().matches(".*[A-Za-z].*") ) {
						mCbLetrarNumeros.setChecked(true);
						mLayoutLetrarNumeros.setVisibility(View.VISIBLE);
					} else {
						mCbLetrarNumeros.setChecked(false);
						mLayoutLetrarNumeros.setVisibility(View.GONE);
					}
				} else {
					// With the field empty, only the special-character box is cleared and the
					// other two keep their last state; that one unticked box is enough to make
					// validaSenhas reject.
					mCbCaracteresEspeciais.setChecked(false);
					mLayoutCaracteresEspeciais.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) { }
		});

	}
	
	
	/**
	 * Sends the new password of the blocked login; on success the login screen opens prefilled
	 * with it, as after a password change.
	 */
	private void onClickDesbloquear() {
		if (!validaSenhas())
			return;

		final RecuperarSenhaEntity.Request request = new RecuperarSenhaEntity.Request();
		request.coopId = Globals.getCooperativaID() + "";
		// The login from the first Data entry of the current session is used when a session
		// exists; otherwise the stored matricula is used.
		request.login = Globals.mLogin != null ? Globals.mLogin.Data.get(0).login : Globals.currentMatricula;
		request.senha = mSenha.getText();

		showProgressWheel();
		mGlobals.mSyncService.postDesbloquearUsuario(Globals.hashLogin, request, new Callback<PostResponseStringEntity>() {
			@Override
			public void success(PostResponseStringEntity entity, Response response) {
				hideProgressWheel();
				// A Result of 1 is treated as success; any other value is answered by showing the
				// returned Message.
				if (entity.Result == 1) {
					Globals.currentSenha = request.senha;
					Globals.showSnackbar = true;
					Globals.snackbarMesage = entity.Message;
					Intent intent = new Intent(LoginDesbloquearActivity.this, LoginActivity.class);
					intent.putExtra("recuperarSenha", true);
					intent.putExtra("matricula", Globals.currentMatricula);
					intent.putExtra("senha", request.senha);
					// NEW_TASK with CLEAR_TASK drops this activity and the rest of the back stack,
					// so Back from the login screen cannot return here.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				} else {
					mTvErro.setText(entity.Message);
					mTvErro.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				hideProgressWheel();
				// A network or HTTP failure goes to the shared error display, and the error label
				// is left as it was.
				mGlobals.showMessageService(LoginDesbloquearActivity.this, error);
			}
		});
	}
	
	/**
	 * This trusts the checkbox state set by the text watcher instead of re-testing the password,
	 * then requires an exact, case-sensitive match of both fields. It returns false right after
	 * showing the first failing check's message, so only one error is reported at a time.
	 */
	private boolean validaSenhas() {
		
		String senha = "";
		String repetir = "";
		
		
		if( !mCbCaracteresEspeciais.isChecked() ||
				!mCbLetrarNumeros.isChecked() ||
				!mCbMinimo.isChecked() )
		{
			mTvErro.setText( getString( R.string.senha_fora_padrao ) );
			mTvErro.setVisibility( View.VISIBLE );
			return false;
		}
		
		senha = mSenha.getEditText().getText().toString();
		repetir = mRepetirSenha.getEditText().getText().toString();
		
		
		if( !senha.equals( repetir ) ) {
			mTvErro.setText( getString( R.string.senhas_nao_conferem ) );
			mTvErro.setVisibility( View.VISIBLE );
			return false;
		}
		
		return true;
		
	}

}
