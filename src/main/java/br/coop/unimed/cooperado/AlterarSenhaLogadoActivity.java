/*
 * Changes the password of a logged-in user. While the new password is typed, a text watcher tests
 * three rules: at least 8 characters, a digit, and at least two letters including an A to Z one.
 * Each rule's result goes to a checkbox and a confirmation view. habilitarBotao enables the button
 * only when all three boxes are checked and both new-password fields have the same length. On
 * click, validaSenhas checks the current password against Globals.currentSenha and compares the
 * two new fields. The request is then posted with Globals.hashLogin, and on success the stored
 * password is updated and LoginActivity starts in a fresh task.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;

import br.coop.unimed.cooperado.entity.CooperativaEntity;
import br.coop.unimed.cooperado.entity.PostResponseStringEntity;
import br.coop.unimed.cooperado.entity.ResetarSenhaEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.EditTextCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;
import br.coop.unimed.cooperado.layout.TitleCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlterarSenhaLogadoActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {
    private static final int TAG_REGISTRO_SALVO = 1;
    /**
     * Created empty in onCreate and filled only in onClickRegistrar; the success callback reads
     * novaSenha back from it.
     */
    private ResetarSenhaEntity.Logado mResetarSenha;
    private EditTextCustom mSenhaAtual;
    private EditTextCustom mSenha;
    private EditTextCustom mRepetirSenha;
    private TextViewCustom mTvErroSenhaAtual;
    private TextViewCustom mTvErro;
    private TextViewCustom mTvDesbloquear;
    private CheckBox mCbMinimo;
    private CheckBox mCbLetrarNumeros;
    /**
     * These boxes hold the only record of each rule's result; validaSenhas and habilitarBotao read
     * their state instead of testing the text again.
     */
    private CheckBox mCbCaracteresEspeciais;

    private View mLayoutMinimo;
    private View mLayoutLetrarNumeros;
    /**
     * Each confirmation view is visible only while its matching box is checked.
     */
    private View mLayoutCaracteresEspeciais;
    private ButtonCustom buttonCustom;
    private boolean desbloquear = false;
    private TitleCustom mTitleCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterar_senha_logado, getString(R.string.alterar_senha));

        mTitleCustom = (TitleCustom) findViewById(R.id.titleCustom);

        mSenhaAtual = (EditTextCustom) findViewById(R.id.edt_senha_atual);
        mSenha = (EditTextCustom) findViewById(R.id.edt_senha);
        mRepetirSenha = (EditTextCustom) findViewById(R.id.edt_repetir_senha);

        mTvErroSenhaAtual = (TextViewCustom) findViewById(R.id.tv_erro_senha_atual);
        mTvErro = (TextViewCustom) findViewById(R.id.tv_erro);
        mTvDesbloquear = (TextViewCustom) findViewById(R.id.tv_mensagem);

        mTitleCustom = (TitleCustom) findViewById(R.id.titleCustom);

        mCbMinimo = (CheckBox) findViewById(R.id.cb_minimo);
        mCbLetrarNumeros = (CheckBox) findViewById(R.id.cb_letras_numeros);
        mCbCaracteresEspeciais = (CheckBox) findViewById(R.id.cb_sem_especiais);

        mLayoutMinimo = findViewById(R.id.confirmado_minimo);
        mLayoutLetrarNumeros = findViewById(R.id.confirmado_letras_numeros);
        mLayoutCaracteresEspeciais = findViewById(R.id.confirmado_especiais);

        buttonCustom = (ButtonCustom) findViewById(R.id.button_alterar_senha);
        // Starts disabled; only habilitarBotao turns it on.
        buttonCustom.setEnabled(false);

        mResetarSenha = new ResetarSenhaEntity.Logado();

        mSenhaAtual.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Editing the current password hides the error left by a previous validaSenhas.
                mTvErroSenhaAtual.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSenha.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mTvErro.setVisibility(View.GONE);
                // An emptied field clears only the digit box and its view.
                if (charSequence.toString().length() < 1) {

                    mCbCaracteresEspeciais.setChecked(false);
                    mLayoutCaracteresEspeciais.setVisibility(View.GONE);

                } else {

                    // at least 8 characters
                    if (charSequence.toString().length() >= 8) {

                        mCbMinimo.setChecked(true);
                        mLayoutMinimo.setVisibility(View.VISIBLE);
                        // Enabling is still gated by all three boxes and the length match inside
                        // habilitarBotao, so calling it after one passing rule is not enough by
                        // itself.
                        habilitarBotao();
                    } else {

                        mCbMinimo.setChecked(false);
                        mLayoutMinimo.setVisibility(View.GONE);

                    }

                    // mCbCaracteresEspeciais tracks whether the text contains a digit: "abcdefgh"
                    // leaves it unchecked, "abcdefg1" checks it.
                    if (charSequence.toString().matches(".*[0-9].*")) {

                        mCbCaracteresEspeciais.setChecked(true);
                        mLayoutCaracteresEspeciais.setVisibility(View.VISIBLE);
                        habilitarBotao();
                    } else {

                        mCbCaracteresEspeciais.setChecked(false);
                        mLayoutCaracteresEspeciais.setVisibility(View.GONE);

                    }
                    // requires at least two letters
                    int countLetters = 0;
                    // Letters are counted with Character.isLetter, which includes accented ones;
                    // once the count reaches 2, the text is tested for an A to Z letter and the
                    // loop stops. For "a1b", 'a' gives count 1 and clears the box, '1' keeps it at
                    // 1, 'b' makes 2, the regex matches and the box is checked. "éé" reaches 2 but
                    // has no A to Z letter, so the box stays unchecked. Text with fewer than two
                    // letters ends with the box cleared.
                    for (int i3 = 0; i3 < charSequence.length(); i3++) {
                        if (Character.isLetter(charSequence.charAt(i3))) {
                            countLetters++;
                        }

                        if (countLetters >= 2) {
                            if (charSequence.toString().matches(".*[A-Za-z].*")) {
                                mCbLetrarNumeros.setChecked(true);
                                mLayoutLetrarNumeros.setVisibility(View.VISIBLE);
                                habilitarBotao();
                            } else {
                                mCbLetrarNumeros.setChecked(false);
                                mLayoutLetrarNumeros.setVisibility(View.GONE);
                            }
                            break;
                        } else {
                            mCbLetrarNumeros.setChecked(false);
                            mLayoutLetrarNumeros.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mRepetirSenha.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit of the repeat field rechecks the button, because the length condition
                // depends on this field.
                habilitarBotao();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        buttonCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRegistrar();
            }
        });
    }

    /**
     * The checks run in order and the first failure shows its message and returns false. A wrong
     * current password is reported before any rule or mismatch error. The two new fields are
     * compared by their raw EditText text, and a false result always makes one error text visible.
     */
    private boolean validaSenhas() {
        if (!mSenhaAtual.getText().equals(Globals.currentSenha)) {
            mTvErroSenhaAtual.setText(getString(R.string.senha_incorreta));
            mTvErroSenhaAtual.setVisibility(View.VISIBLE);
            return false;
        } else if (mCbCaracteresEspeciais.isChecked() && mCbLetrarNumeros.isChecked() && mCbMinimo.isChecked()) {
            if (!mSenha.getEditText().getText().toString().equals(mRepetirSenha.getEditText().getText().toString())) {
                mTvErro.setText(getString(R.string.senhas_nao_conferem));
                mTvErro.setVisibility(View.VISIBLE);
                return false;
            } else {
                return true;
            }
        } else {
            mTvErro.setText(getString(R.string.senha_fora_padrao));
            mTvErro.setVisibility(View.VISIBLE);
            return false;
        }
    }

    private void onClickRegistrar() {
        if (validaSenhas()) {
            showProgressWheel();
            mResetarSenha.senhaAtual = mSenhaAtual.getText();
            // novaSenha comes from the repeat field; validaSenhas has already required it to equal
            // mSenha.
            mResetarSenha.novaSenha = mRepetirSenha.getText();
            // Globals.hashLogin is sent with the request to identify the logged-in session.
            mGlobals.mSyncService.postAlterarSenha(Globals.hashLogin, mResetarSenha, new Callback<PostResponseStringEntity>() {
                @Override
                public void success(PostResponseStringEntity response, Response response2) {
                    hideProgressWheel();
                    // Both the progress wheel and the dialog are closed; the failure path hides
                    // only the wheel.
                    mGlobals.closeProgressDialog();

                    if (response.Result == 1) {
                        // Updating currentSenha makes a later change in the same session compare
                        // against the new password.
                        Globals.currentSenha = mResetarSenha.novaSenha;
                        // The server message is kept in Globals with showSnackbar set, so it can
                        // be shown after this activity is gone.
                        Globals.showSnackbar = true;
                        Globals.snackbarMesage = response.Message;
                        Intent intent = new Intent(AlterarSenhaLogadoActivity.this, LoginActivity.class);
                        intent.putExtra("recuperarSenha", true);
                        intent.putExtra("matricula", Globals.currentMatricula);
                        intent.putExtra("senha", mResetarSenha.novaSenha);

                        CooperativaEntity.Data cooperativa = mGlobals.getCooperativaDefault();
                        if (cooperativa != null) {
                            // The cooperative is attached only when the default one matches
                            // Globals.getCooperativaID().
                            if (cooperativa.coopId == Globals.getCooperativaID())
                                intent.putExtra("cooperativa", cooperativa);
                        }
                        // Clearing the task removes this screen and the logged-in back stack
                        // before the login screen opens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.swipe_left_to_right_fast_in, R.anim.swipe_left_to_right_fast_out);
                    } else if (response.Result == 99) {
                        new ShowWarningMessage(AlterarSenhaLogadoActivity.this, response.Message);
                    } else {
                        new ShowWarningMessage(AlterarSenhaLogadoActivity.this, response.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressWheel();
                    // The service error is shown through mGlobals.showMessageService instead of a
                    // ShowWarningMessage.
                    mGlobals.showMessageService(AlterarSenhaLogadoActivity.this, error);
                }
            });


        }
    }

    /**
     * Marks the confirmation field with msgErro and returns false when the two texts differ; on a
     * match it clears that field's error and returns true.
     */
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
     * it with msgErro; otherwise it clears the error.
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
        // For a warning raised with TAG_REGISTRO_SALVO, this builds the same login handoff as the
        // success path: the current registration, the new password, and the cooperative only when
        // its id matches.
        if (requestCode == TAG_REGISTRO_SALVO) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("recuperarSenha", true);
            intent.putExtra("matricula", Globals.currentMatricula);
            intent.putExtra("senha", mResetarSenha.novaSenha);

            CooperativaEntity.Data cooperativa = mGlobals.getCooperativaDefault();
            if (cooperativa != null) {
                if (cooperativa.coopId == Globals.getCooperativaID())
                    intent.putExtra("cooperativa", cooperativa);
            }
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

    /**
     * The boxes are those left by the last mSenha edit. Lengths come from the fields' current
     * text, so typing in either field can flip the result.
     */
    private void habilitarBotao() {
        // Enabling needs the minimum box, the digit box, the letters box, and equal lengths in
        // both fields.
        // Contents are not compared here: "abc12345" and "zzzzzzzz" enable the button, and
        // validaSenhas then rejects the mismatch.
        if (mCbMinimo.isChecked() && mCbCaracteresEspeciais.isChecked() && mCbLetrarNumeros.isChecked() && mRepetirSenha.getText().length() == mSenha.getText().length()) {
            buttonCustom.setEnabled(true);
        } else {
            buttonCustom.setEnabled(false);
        }
    }
}
