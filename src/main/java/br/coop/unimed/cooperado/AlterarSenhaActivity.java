/*
 * Lets a user set a new password, either from a recovery flow or after login. In the recovery flow
 * the request object arrives as the "recuperarSenha" intent extra. onCreate loads that request,
 * and the button handler validates both fields and posts the request with the new password through
 * mGlobals.mSyncService. A result of 1 shows a warning tagged TAG_REGISTRO_SALVO, and its
 * callback, onShowWarningMessage, opens LoginActivity prefilled with the request's matricula and
 * new password. The request object is the state the steps share: it carries coopId and matricula
 * from intent to login screen.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import br.coop.unimed.cooperado.entity.CooperativaEntity;
import br.coop.unimed.cooperado.entity.ResetarSenhaEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlterarSenhaActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {
    /**
     * Request code sent with the success warning, so onShowWarningMessage can tell that dialog
     * apart from others raised with this activity as caller.
     */
    private static final int TAG_REGISTRO_SALVO = 1;
    /**
     * Filled from the intent extra; stays null when the activity opens without it, and
     * onClickRegistrar then refuses to submit.
     */
    private ResetarSenhaEntity.Request mResetarSenha;
    private EditTextCustom mNovaSenha;
    private EditTextCustom mConfirmacaoSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterar_senha, getString(R.string.alterar_senha));

        Intent intent = getIntent();
        if (intent.hasExtra("recuperarSenha")) {
            mResetarSenha = (ResetarSenhaEntity.Request)intent.getSerializableExtra("recuperarSenha");
        } else {
            // Without the recovery extra, a failed login check signs the user out through
            // NavigationDrawerFragment.onClickSair, and the rest of onCreate still runs.
            if (!mGlobals.validaLogin())
                NavigationDrawerFragment.onClickSair(mGlobals, this);
        }

        mNovaSenha = (EditTextCustom)findViewById(R.id.edt_nova_senha);
        mConfirmacaoSenha = (EditTextCustom)findViewById(R.id.edt_confirmacao_senha);

        Button btnEnviar = (Button) findViewById(R.id.button_enviar);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRegistrar();
            }
        });
    }

    private void onClickRegistrar() {
        // Each check below runs even after an earlier one fails, so every field shows its error in
        // the same tap.
        boolean validacao = true;

        if (mResetarSenha == null) {
            new ShowWarningMessage(this, getString(R.string.parametros_invalidos));
            validacao = false;
        }

        if (!validaCampo(mNovaSenha, getString(R.string.digite_nova_senha)) )
            validacao = false;

        if (!validaCampo(mNovaSenha, getString(R.string.digite_nova_senha)))
            validacao = false;

        if (!validaCampo(mConfirmacaoSenha, getString(R.string.digite_confirmacao_senha)))
            validacao = false;

        if (!validaConfirmacaoSenha(mNovaSenha, mConfirmacaoSenha, getString(R.string.senha_confirmacao_diferente)))
            validacao = false;

        if (validacao) {
            // The progress dialog opened here is closed at the start of both callbacks.
            mGlobals.openProgressDialog(this, null, getString(R.string.wait));

            // The new password is written into the shared request just before sending, so
            // onShowWarningMessage later reads the same value for the login screen.
            mResetarSenha.senha = mNovaSenha.getText();
            mGlobals.mSyncService.postResetarSenha(mResetarSenha, new Callback<ResetarSenhaEntity.Response>() {
                @Override
                public void success(ResetarSenhaEntity.Response response, Response response2) {
                    mGlobals.closeProgressDialog();

                    // Only 1 is treated as success and gets the tagged callback; any other result
                    // just shows the server message.
                    if (response.Result == 1) {
                        new ShowWarningMessage(AlterarSenhaActivity.this, response.Message, TAG_REGISTRO_SALVO, AlterarSenhaActivity.this);
                    } else if (response.Result == 99) {
                        new ShowWarningMessage(AlterarSenhaActivity.this, response.Message);
                    } else {
                        new ShowWarningMessage(AlterarSenhaActivity.this, response.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    mGlobals.closeProgressDialog();
                    mGlobals.showMessageService(AlterarSenhaActivity.this, error);
                }
            });
        }
    }

    private boolean validaConfirmacaoSenha(EditTextCustom senha, EditTextCustom confirmacao, String msgErro) {
        boolean result = true;
        // The match is case-sensitive, so "Senha1" and "SENHA1" are not accepted as equal.
        if (!senha.getText().equals(confirmacao.getText())) {
            confirmacao.setError(msgErro);
            result = false;
        } else
            confirmacao.setError(null);
        return result;
    }



    /**
     * Rejects the field when its text is empty after Validacao.removeCaracteresEspeciais, marking
     * it with msgErro; otherwise it clears any earlier error on that field.
     */
    private boolean validaCampo(EditTextCustom campo, String msgErro) {
        boolean result = true;
        String texto = Validacao.removeCaracteresEspeciais(campo.getText().toString());
        if (TextUtils.isEmpty(texto)) {
            result = false;
            campo.setError(msgErro);
        } else
            campo.setError(null);
        return result;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object extra) {
        if (requestCode == TAG_REGISTRO_SALVO) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("recuperarSenha", true);
            intent.putExtra("matricula", mResetarSenha.matricula);
            intent.putExtra("senha", mResetarSenha.senha);

            CooperativaEntity.Data cooperativa = mGlobals.getCooperativaDefault();
            if (cooperativa != null) {
                // The cooperative is attached only when the default one has the same id as the
                // request's coopId, so the login screen is not preselected with another
                // cooperative.
                if (cooperativa.coopId == Long.valueOf(mResetarSenha.coopId))
                    intent.putExtra("cooperativa", cooperativa);
            }
            // NEW_TASK with CLEAR_TASK drops this activity and its back stack, so back from the
            // login screen does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.swipe_left_to_right_fast_in, R.anim.swipe_left_to_right_fast_out);
        }
    }

    @Override
    public void onShowWarningShare(int requestCode, Object extra) {

    }

    @Override
    public void onShowWarningCopy(int requestCode, Object extra) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
