/*
 * Shows and saves a member's contact data: personal email, corporate email, mobile phone and which
 * email is primary. onCreate fills the form from the first entry of Globals.mLogin.Data, and the
 * "menu" extra chooses between a toolbar layout and a welcome-header layout. Text watchers and
 * checked listeners keep the save button and the two primary-email radio buttons in step with what
 * is typed. salvar runs validar, posts the fields with Globals.hashLogin, and on success copies
 * them back into Globals.mLogin before opening MainActivity. getOptionId is a separate static
 * helper that turns positions in a list into option ids.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;
import br.coop.unimed.cooperado.entity.CadastroComplementarEntity;
import br.coop.unimed.cooperado.entity.PostResponseStringEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.EditTextCustom;
import br.coop.unimed.cooperado.layout.FoneEditTextCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;
import br.coop.unimed.cooperado.layout.TitleCustom;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements IShowWarningMessageCaller so the warning dialog opened in salvar can report back
 * through the onShow callbacks below.
 */
public class CadastroComplementarActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    private static final int TAG_CADASTRO_COMPLEMENTAR = 1;

    private EditTextCustom edtEmailPessoal;
    private EditTextCustom edtEmailCooporativo;
    private FoneEditTextCustom edtCelular;
    private ButtonCustom btnSalvar;
    private TextViewCustom mTvErroEmailPessoal, mTvErroEmailCoperativo, mTvErroCelular;
    /**
     * These two are kept mutually exclusive by the listeners set in onCreate: checking one
     * unchecks the other, so at most one is selected that way, and both may be unchecked.
     */
    private RadioButton mRbPessoal, mRbCoorporativo;
    private TitleCustom titleCustom;
    private ConstraintLayout mClHeader, mClCelular;
    private View toolbar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_complementar, getString(R.string.dados_cadastrais));

        Intent it = getIntent();
        boolean fromMenu = false;

        // Appends only the first word of the name to the greeting. For example, "Maria Silva"
        // gives "Maria", and the label becomes its own text plus ", Maria!". A name with no space
        // is used whole.
        if (Globals.mLogin.Data.get(0).nome != null && !Globals.mLogin.Data.get(0).nome.isEmpty()) {
            TextViewCustom tvNome = (TextViewCustom) findViewById(R.id.tv_nome);
            String txt = tvNome.getText() + ", " + Globals.mLogin.Data.get(0).nome.substring(0, Globals.mLogin.Data.get(0).nome.contains(" ") ? Globals.mLogin.Data.get(0).nome.indexOf(" ") : Globals.mLogin.Data.get(0).nome.length()) + "!";
            tvNome.setText(txt);
        }

        findViewById(R.id.tv_voltar).setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {onBackPressed();}});

        toolbar = findViewById(R.id.toolbar);
        titleCustom = findViewById(R.id.titleCustom);
        mClHeader = findViewById(R.id.cl_header);

        edtEmailPessoal = (EditTextCustom)findViewById(R.id.edt_pessoal);
        edtEmailCooporativo = (EditTextCustom)findViewById(R.id.edt_coorporativo);
        edtCelular = (FoneEditTextCustom)findViewById(R.id.edt_celular);
        btnSalvar = (ButtonCustom)findViewById(R.id.button_salvar);
        mTvErroEmailPessoal = (TextViewCustom)findViewById(R.id.tv_erro_email_pessoal);
        mTvErroEmailCoperativo = (TextViewCustom)findViewById(R.id.tv_erro_email_corporativo);
        mTvErroCelular = (TextViewCustom)findViewById(R.id.tv_erro_celular);
        mRbPessoal = (RadioButton) findViewById(R.id.rb_principal);
        mRbCoorporativo = (RadioButton) findViewById(R.id.rb_coorporativo);
        mClCelular = (ConstraintLayout) findViewById(R.id.cl_celular);

        // The extra is removed after it is read, so a later read of this same Intent finds no
        // "menu" and fromMenu stays false. A failed read is only logged, which also leaves
        // fromMenu false.
        if (it.hasExtra("menu")) {

            try {
                fromMenu = it.getBooleanExtra("menu", false);
                it.removeExtra("menu");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Opened from the menu: toolbar and title with an "update" button. Otherwise: the welcome
        // header with a "save" button and no toolbar.
        if (fromMenu) {
            btnSalvar.setText(R.string.atualizar_dados);
            mClHeader.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            titleCustom.setVisibility(View.VISIBLE);
        } else {
            btnSalvar.setText(R.string.salvar);
            mClHeader.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            titleCustom.setVisibility(View.GONE);
        }

        mRbPessoal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only a check clears the other button; an uncheck does nothing, so the two
                // listeners do not keep toggling each other.
                if (isChecked) {

                    if (mRbCoorporativo.isChecked()) {
                        mRbCoorporativo.setChecked(false);
                    }
                }

            }
        });

        mRbCoorporativo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    if (mRbPessoal.isChecked()) {
                        mRbPessoal.setChecked(false);
                    }
                }

            }
        });

        edtEmailPessoal.getEditText().addTextChangedListener(new TextWatcher() {

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit hides this field's error until validar runs again.
                mTvErroEmailPessoal.setVisibility(View.GONE);

                // The edited field needs one character to enable saving, but the other field needs
                // more than one to show the radio buttons. For example, personal "a" with
                // corporate "ab" shows them, while personal "ab" with corporate "a" does not.
                // Emptying either field disables saving and hides the buttons, even if the other
                // field still has text.
                if (s.toString().length() >= 1) {
                    btnSalvar.setEnabled(true);

                    if (edtEmailCooporativo.getText().length() > 1) {
                        mRbCoorporativo.setVisibility(View.VISIBLE);
                        mRbPessoal.setVisibility(View.VISIBLE);
                    }
                } else {
                    mRbCoorporativo.setVisibility(View.GONE);
                    mRbPessoal.setVisibility(View.GONE);

                    btnSalvar.setEnabled(false);
                }

            }
            @Override public void afterTextChanged(Editable s) {}

        });

        edtEmailCooporativo.getEditText().addTextChangedListener(new TextWatcher() {

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

                mTvErroEmailCoperativo.setVisibility(View.GONE);

                if (s.toString().length() >= 1) {
                    btnSalvar.setEnabled(true);

                    if (edtEmailPessoal.getText().length() > 1) {
                        mRbCoorporativo.setVisibility(View.VISIBLE);
                        mRbPessoal.setVisibility(View.VISIBLE);
                    }
                } else {
                    mRbCoorporativo.setVisibility(View.GONE);
                    mRbPessoal.setVisibility(View.GONE);

                    btnSalvar.setEnabled(false);
                }

            }
            @Override public void afterTextChanged(Editable s) {}

        });

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                salvar();
            }
        });

        // Prefill runs only when contact data exists; fields stay empty when the stored values are
        // null or empty.
        if (Globals.mLogin.Data != null && Globals.mLogin.Data.get(0).dadosContato != null) {

            // A non-empty cnpj hides the mobile phone section. Its field is still read in validar
            // and salvar.
            if (Globals.mLogin.Data.get(0).cnpj != null && Globals.mLogin.Data.get(0).cnpj.length() >= 1) {
                mClCelular.setVisibility(View.GONE);
            } else {
                mClCelular.setVisibility(View.VISIBLE);
            }

            if (Globals.mLogin.Data.get(0).dadosContato.emailPessoal != null && Globals.mLogin.Data.get(0).dadosContato.emailPessoal.length() > 0) {
                edtEmailPessoal.setText(Globals.mLogin.Data.get(0).dadosContato.emailPessoal);
            }
            if (Globals.mLogin.Data.get(0).dadosContato.emailCorporativo != null && Globals.mLogin.Data.get(0).dadosContato.emailCorporativo.length() > 0) {
                edtEmailCooporativo.setText(Globals.mLogin.Data.get(0).dadosContato.emailCorporativo);
            }
            if (Globals.mLogin.Data.get(0).dadosContato.celular != null && Globals.mLogin.Data.get(0).dadosContato.celular.length() > 0) {
                edtCelular.setText(Globals.mLogin.Data.get(0).dadosContato.celular);
            }

            // 1 selects personal and 2 selects corporate; any other value leaves both unchecked.
            if (Globals.mLogin.Data.get(0).dadosContato.emailPrincipal == 1) {
                mRbPessoal.setChecked(true);
            } else if (Globals.mLogin.Data.get(0).dadosContato.emailPrincipal == 2) {
                mRbCoorporativo.setChecked(true);
            }
        }
    }

    /**
     * All three checks always run, so every invalid field shows its error at once instead of
     * stopping at the first. An empty email counts as valid and blocks nothing.
     */
    private boolean validar() {

        boolean valido = true;

        if (Validacao.isValidaEmail(edtEmailPessoal.getText())) mTvErroEmailPessoal.setVisibility(View.GONE);
        else if (edtEmailPessoal.getText().length() > 0) {
            mTvErroEmailPessoal.setVisibility(View.VISIBLE);
            valido = false;
        }

        if (Validacao.isValidaEmail(edtEmailCooporativo.getText())) mTvErroEmailCoperativo.setVisibility(View.GONE);
        else if (edtEmailCooporativo.getText().length() > 0) {
            mTvErroEmailCoperativo.setVisibility(View.VISIBLE);
            valido = false;
        }

        // The phone is checked only when the result of removeCaracteresEspeciais is longer than
        // one character. Even then, the error appears only if the raw text is longer than three
        // characters.
        if (Validacao.removeCaracteresEspeciais(edtCelular.getText()).length() > 1) {

            if (Validacao.validaTelefone(edtCelular.getText())) mTvErroCelular.setVisibility(View.GONE);
            else if (edtCelular.getText().length() > 3) {
                mTvErroCelular.setVisibility(View.VISIBLE);
                valido = false;
            }
        }

        return valido;
    }

    /**
     * Stops before any request when validar fails. The progress wheel is shown only after that, so
     * a failed validation leaves no wheel to hide.
     */
    private void salvar() {

        if (!validar()) {
            return;
        }

        showProgressWheel();

        final CadastroComplementarEntity entity = new CadastroComplementarEntity();
        entity.emailPessoal = edtEmailPessoal.getText();
        entity.emailCorporativo = edtEmailCooporativo.getText();
        // A phone whose result from removeCaracteresEspeciais has one character or none is sent as
        // "", not as that character.
        entity.celular = Validacao.removeCaracteresEspeciais(edtCelular.getText()).length() > 1 ? Validacao.removeCaracteresEspeciais(edtCelular.getText()) : "";

        // When neither button is checked, emailPrincipal keeps whatever value the new entity
        // starts with.
        if (mRbPessoal.isChecked()) {
            entity.emailPrincipal = 1;
        }

        if (mRbCoorporativo.isChecked()) {
            entity.emailPrincipal = 2;
        }

        // Both callbacks hide the wheel first. A null response body only hides it and stays on
        // this screen.
        mGlobals.mSyncService.postDadosContato(Globals.hashLogin, entity, new Callback<PostResponseStringEntity>() {

            @Override public void success(PostResponseStringEntity postLoginEntity, Response response) {

                hideProgressWheel();

                if (postLoginEntity != null) {

                    // Any Result other than 1 shows the server's Message in a warning dialog with
                    // this activity as caller.
                    if (postLoginEntity.Result != 1) {
                        new ShowWarningMessage(CadastroComplementarActivity.this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, postLoginEntity.Message);
                    } else {
                        // These Globals flags and message carry the success to later screens; the
                        // server's Message becomes the snackbar text.
                        Globals.loggedIn = true;
                        Globals.showSnackbar = true;
                        Globals.snackbarMesage = postLoginEntity.Message;

                        // The in-memory login copy changes only after the server returns Result 1,
                        // so reopening this screen shows the saved values when contact data exists.
                        if (Globals.mLogin.Data != null && Globals.mLogin.Data.get(0).dadosContato != null) {
                            Globals.mLogin.Data.get(0).dadosContato.emailPessoal = entity.emailPessoal;
                            Globals.mLogin.Data.get(0).dadosContato.emailCorporativo = entity.emailCorporativo;
                            Globals.mLogin.Data.get(0).dadosContato.celular = entity.celular;
                            Globals.mLogin.Data.get(0).dadosContato.emailPrincipal = entity.emailPrincipal;
                        }
                        // SINGLE_TOP makes an existing MainActivity on top of the stack receive
                        // this intent instead of a new copy being created.
                        Intent it = new Intent(CadastroComplementarActivity.this, MainActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(it);
                    }
                }
            }

            @Override public void failure(RetrofitError error) {
                hideProgressWheel();
                // Error display is delegated to mGlobals.showMessageService using the Retrofit
                // error.
                mGlobals.showMessageService(CadastroComplementarActivity.this, error);
            }
        });
    }

    /**
     * Returns mGlobals, the shared Globals object, not the activity itself.
     */
    @Override
    public Context getContext() {
        return mGlobals;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        /*Esta é a ação de menu padrão do iniciador (canto superior esquerdo), a ação de casa.*/
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        onBackPressed();
        return true;
    }

    /**
     * Calls the base class overload with true. The tv_voltar label, the home action and
     * onShowQuestionYes all end up here.
     */
    @Override public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override public void onShowQuestionYes(int tag, Object object) {
        onBackPressed();
    }

    /**
     * No action for the "no", share and copy callbacks; they exist only to complete
     * IShowWarningMessageCaller.
     */
    @Override public void onShowQuestionNo(int tag, Object object) {

    }

    @Override public void onShowWarningShare(int tag, Object object) {

    }

    @Override public void onShowWarningCopy(int tag, Object object) {

    }

    /**
     * Callback type that receives a result id when login ends.
     */
    public interface iLogin {
        void onLogin(int idResultado);
    }

    /**
     * Maps ";"-separated positions in values to the optionId of those entries in mOpcoes, joined
     * by ";". For example, "0;2" with optionIds 10, 11 and 12 gives "10;12". A null or empty list
     * or empty values gives "".
     */
    public static String getOptionId(String values, List<AtualizacaoCadastralEntity.Data.attrs.options> mOpcoes){

        final String virgula = ";";
        String retorno = "";

        if (mOpcoes != null && mOpcoes.size() > 0 && !TextUtils.isEmpty(values)) {

            final String[] vetIdOpcoes = values.split(virgula);
            if (vetIdOpcoes != null && vetIdOpcoes.length > 0) {

                final int length = mOpcoes.size();

                for (String itemVet : vetIdOpcoes) {

                    // Each piece must parse as a decimal integer, or Integer.valueOf throws
                    // NumberFormatException, which this method does not catch. Negative or
                    // too-large positions are skipped, so "5" with three options adds nothing.
                    final int id = Integer.valueOf(itemVet);
                    if (id >= 0 && id < length) {
                        // The separator goes in only between ids, not before the first.
                        retorno += TextUtils.isEmpty(retorno) ? "" : virgula;
                        retorno += mOpcoes.get(id).optionId;
                    }
                }
            } else {

                // Reached only when splitting gives no pieces. The whole of values is then parsed
                // as one position.
                final int length = mOpcoes.size();
                final int id = Integer.valueOf(values);

                if (id >= 0 && id < length) {
                    retorno = "" + mOpcoes.get(id).optionId;
                }
            }
        }

        return retorno;
    }

    /**
     * Opens MainActivity as single-top, the same navigation as a successful save.
     */
    @Override
    public void onShowWarningMessage(int tag, Object object) {
        Intent it = new Intent(CadastroComplementarActivity.this, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);
    }
}
