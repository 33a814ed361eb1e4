/*
 * Collects a new member's registration data, checks it on the device and posts it with
 * mGlobals.mSyncService.postRegistrar. If the server answers with Result 1, the warning dialog
 * calls back onShowWarningMessage with TAG_REGISTRO_SALVO, and that opens login with the CRM and
 * password already filled in. onCreate binds the fields and sends clicks on the birth date to a
 * date picker. onDatePickerSelect writes the chosen date back through mFormatDate, the same
 * formatter used to parse the field when the picker opens, so the text always round-trips.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.entity.PostRegistrarEntity;
import br.coop.unimed.cooperado.helper.DatePickerFragment;
import br.coop.unimed.cooperado.helper.IDatePickerFragmentCaller;
import br.coop.unimed.cooperado.helper.IShowQuestionYesNoCaller;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.layout.CPFEditTextCustom;
import br.coop.unimed.cooperado.layout.EditTextCustom;
import br.coop.unimed.cooperado.layout.FoneEditTextCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegistrarActivity extends ProgressAppCompatActivity implements IShowQuestionYesNoCaller, IShowWarningMessageCaller,
		IDatePickerFragmentCaller {

	/**
	 * Set to dd/MM/yyyy in onCreate. It parses the birth date when the picker opens and formats
	 * the picked date, so both uses must keep the same pattern.
	 */
	private SimpleDateFormat mFormatDate;

	/**
	 * Passed to ShowWarningMessage only on a successful registration, so only that dialog leads on
	 * to login.
	 */
	private static final int TAG_REGISTRO_SALVO = 1;

	private EditTextCustom mNome, mCarteira, mSenha, mConfirmacaoSenha, mDataNascimento, mEmail;
	private FoneEditTextCustom mTelefone, mCelular;

	private CPFEditTextCustom mCpf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrar, getString(R.string.registrar));

		// getInstance is declared to return a DateFormat, so the cast is needed before
		// applyPattern can replace the default pattern.
		mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
		mFormatDate.applyPattern("dd/MM/yyyy");

		mNome = (EditTextCustom) findViewById(R.id.edt_nome);
		mCarteira = (EditTextCustom) findViewById(R.id.edt_crm);
		mCpf = (CPFEditTextCustom) findViewById(R.id.edt_cpf);
		mEmail = (EditTextCustom) findViewById(R.id.edt_email);
		mDataNascimento = (EditTextCustom) findViewById(R.id.edt_data_nascimento);
		mTelefone = (FoneEditTextCustom) findViewById(R.id.edt_telefone);
		mCelular = (FoneEditTextCustom) findViewById(R.id.edt_celular);
		mSenha = (EditTextCustom) findViewById(R.id.edt_senha);
		mConfirmacaoSenha = (EditTextCustom) findViewById(R.id.edt_confirmacao_senha);

		mDataNascimento.setEnable(false);
		// Clicks on the inner EditText open the picker, which is how the birth date gets its
		// value.
		mDataNascimento.getEditText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickDataNascimento();
			}
		});

		TextView button = (TextView) findViewById(R.id.button_registrar);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickRegistrar();
			}
		});
	}

	protected void onClickDataNascimento() {
		onOpenDatePicker();
	}

	private void onOpenDatePicker() {
		Calendar calInicial = Calendar.getInstance();
		Calendar calFinal = Calendar.getInstance();

		// An empty or malformed field makes parse throw, and calInicial then stays at the current
		// time. For example, "15/03/1980" opens the picker on that day, while "" opens it on
		// today.
		try {
			calInicial.setTime(mFormatDate.parse(mDataNascimento.getText().toString()));
		} catch (ParseException e) {
			//Ignore
		}

		// Picks come back through onDatePickerSelect; the null object and request code 0 are
		// passed through to that call.
		DatePickerFragment datePickerFragment = new DatePickerFragment(RegistrarActivity.this, calInicial, null, 0);
		calFinal.setTime(new Date());
		// The picker's upper limit is the current moment, so a future birth date can't be chosen.
		datePickerFragment.setMaxDate(calFinal.getTimeInMillis());
		datePickerFragment.show(getSupportFragmentManager(), "dataFinal");

	}

	@Override
	public void onDatePickerSelect(Calendar calendar, Object object, int requestCode) {

		SimpleDateFormat mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
		mFormatDate.applyPattern("yyyyMMdd");

		// Formatted as dd/MM/yyyy so that onOpenDatePicker can parse it again next time.
		mDataNascimento.setText(this.mFormatDate.format(calendar.getTime()));

	}

	private void onClickRegistrar() {
		boolean ok;

		// every field is validated so that each one shows its own error
		ok = validaCampo(mCarteira.getEditText(), getString(R.string.insira_numero_crm));
		// Birth date, phone and mobile are never checked here and are sent as typed, even when
		// empty.
		ok = validaCampo(mNome.getEditText(), getString(R.string.insira_nome)) && ok;
		ok = validaCampo(mCpf.getEditText(), getString(R.string.insira_cpf)) && ok;
		ok = validaCampo(mEmail.getEditText(), getString(R.string.insira_email)) && ok;
		ok = validaCampo(mSenha.getEditText(), getString(R.string.insira_senha)) && ok;
		ok = validaCampo(mConfirmacaoSenha.getEditText(), getString(R.string.insira_confirmacao_senha)) && ok;

		// Compares the full text of both fields. Two empty fields pass this test, but validaCampo
		// has already flagged them.
		ok = validaConfirmacaoSenha(mSenha, mConfirmacaoSenha, getString(R.string.senha_confirmacao_diferente)) && ok;

		if (ok) {
			PostRegistrarEntity entity = new PostRegistrarEntity("",
					mNome.getText(),
					mEmail.getText(),
					mCpf.getText(),
					mCarteira.getText(),
					mSenha.getText(),
					mDataNascimento.getText(),
					mTelefone.getText(),
					mCelular.getText());

			// The dialog stays open until success closes it; failure hands the error to
			// showMessageService.
			mGlobals.openProgressDialog(this, null, getString(R.string.wait));
			mGlobals.mSyncService.postRegistrar(entity, new Callback<PostOkEntity>() {
				@Override
				public void success(PostOkEntity entity, Response response) {
					mGlobals.closeProgressDialog();
					// Result 1 passes the tag and this activity as caller, so closing the message
					// runs onShowWarningMessage. Any other result only shows entity.Message and
					// leaves the form as it is.
					if (entity.Result == 1) {
						new ShowWarningMessage(RegistrarActivity.this, entity.Message, TAG_REGISTRO_SALVO, RegistrarActivity.this);
					} else {
						new ShowWarningMessage(RegistrarActivity.this, entity.Message);
					}
				}

				@Override
				public void failure(RetrofitError error) {
					mGlobals.showMessageService(RegistrarActivity.this, error);
				}
			});
		}
	}

	/**
	 * A field counts as empty when nothing is left after Validacao.removeCaracteresEspeciais. On
	 * success the error is cleared, so an older message disappears once the field is fixed.
	 */
	private boolean validaCampo(EditText editText, String mensagem) {
		boolean ok;
		if (TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(editText.getText().toString()))) {
			editText.setError(mensagem);
			ok = false;
		} else {
			editText.setError(null);
			ok = true;
		}

		return ok;
	}


	protected boolean validaCarteira(EditText editText, String mensagem) {
		String aux = Validacao.removeCaracteresEspeciais(editText.getText().toString());
		boolean ok;

		if (TextUtils.isEmpty(aux)) {
			editText.setError(mensagem);
			ok = false;
		} else {
			if (aux.length() != 17) {
				editText.setError(mensagem);
				ok = false;
			} else {

				editText.setError(null);
				ok = true;
			}
		}

		return ok;
	}

	/**
	 * The error goes only on the confirmation field, so the password field keeps whatever
	 * validaCampo set.
	 */
	private boolean validaConfirmacaoSenha(EditTextCustom editTextSenha, EditTextCustom editTextConfirmacao, String mensagem) {
		boolean ok;
		if (!editTextSenha.getText().equals(editTextConfirmacao.getText())) {
			editTextConfirmacao.setError(mensagem);
			ok = false;
		} else {
			editTextConfirmacao.setError(null);
			ok = true;
		}

		return ok;
	}

	@Override
	public void onShowQuestionYes(int tag, Object object) {
		// CLEAR_TASK together with NEW_TASK removes this screen from the stack, so back from login
		// can't return to it.
		mGlobals.savePrefs();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void onShowQuestionNo(int tag, Object object) {

	}

	@Override
	public void onShowWarningMessage(int tag, Object object) {
		// Only the success tag navigates. The CRM and password typed here prefill the login form,
		// under the extras LoginActivity reads.
		if (tag == TAG_REGISTRO_SALVO) {
			mGlobals.savePrefs();
			Intent intent = new Intent(this, LoginActivity.class);
			// The flags clear the task, so login opens as the only screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("recuperarSenha", true);
			intent.putExtra("matricula", mCarteira.getText());
			intent.putExtra("senha", mSenha.getText());
			startActivity(intent);
		}
	}

	@Override
	public void onShowWarningCopy(int tag, Object object) {

	}

	@Override
	public void onShowWarningShare(int tag, Object object) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}

	@Override
	public Context getContext() {
		return this;
	}
}
