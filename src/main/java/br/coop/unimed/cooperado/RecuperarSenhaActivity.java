/*
 * Collects three fields: a cooperative picked from a list rather than typed, the user id and an
 * e-mail. The cooperative list is requested on open into an AbstractFiltroAdapter, shown in a
 * FiltrosDialogFragment, and the pick comes back through onClick into mCooperativa. onClickEnviar
 * validates the fields in a fixed order, then posts recuperarSenha with the cooperative's coopId.
 * A successful reply shows a warning tagged TAG_EMAIL_ENVIADO, and closing it leaves the screen.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;

import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.adapter.IAbstractFiltroCaller;
import br.coop.unimed.cooperado.dialog.FiltrosDialogFragment;
import br.coop.unimed.cooperado.entity.CooperativaEntity;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.entity.PostResponseStringEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Forgot-password screen opened from LoginActivity, which passes the cooperative picked there (or
 * null) in the "cooperativa" extra. It asks the server (recuperarSenha) to e-mail the recovery
 * link; that link comes back into LoginActivity as a deep link (token, login, cdUnimed) and opens
 * AlterarSenhaActivity.
 */
public class RecuperarSenhaActivity extends ProgressAppCompatActivity implements IAbstractFiltroCaller, IShowWarningMessageCaller {

    /**
     * Marks the success warning so only that warning closes the screen in onShowWarningMessage.
     */
    private static final int TAG_EMAIL_ENVIADO = 1;

    private EditTextCustom mEdtCooperativa;
    private EditTextCustom mEdtUsuario;
    private EditTextCustom mEdtEmail;
    private AbstractFiltroAdapter mAdapterCooperativas;
    private FiltrosDialogFragment mFiltrosFragment;
    /**
     * Null until one is passed in, stored as default or picked; onClickEnviar refuses to send
     * while it is null.
     */
    private CooperativaEntity.Data mCooperativa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_senha, getString(R.string.account_esqueci_minha_senha));

        mEdtCooperativa = (EditTextCustom) findViewById(R.id.edt_cooperativa);
        mEdtUsuario = (EditTextCustom) findViewById(R.id.edt_usuario);
        mEdtEmail = (EditTextCustom) findViewById(R.id.edt_email);

        // The cooperative chosen on the login screen, else the stored default. Either can be null;
        // the picker below lets the user choose one.
        if (getIntent().hasExtra("cooperativa"))
            mCooperativa = (CooperativaEntity.Data) getIntent().getSerializableExtra("cooperativa");
        if (mCooperativa == null)
            mCooperativa = mGlobals.getCooperativaDefault();
        if (mCooperativa != null)
            mEdtCooperativa.setText(mCooperativa.nome);

        // Same picker as the login screen: the field is not typed into, a tap opens the list.
        mAdapterCooperativas = new AbstractFiltroAdapter(this, new ArrayList<>(), 0, getString(R.string.selecione_cooperativa), this);
        mEdtCooperativa.setEditOpenDialog();
        mEdtCooperativa.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment();
            }
        });

        // Prefilled with the current registration number when one is set; the user can still
        // change it.
        if (!TextUtils.isEmpty(Globals.currentMatricula))
            mEdtUsuario.setText(Globals.currentMatricula);

        Button btnEnviar = (Button) findViewById(R.id.button_enviar);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnviar();
            }
        });

        // Loaded without the progress wheel; the picker stays closed until the list arrives.
        loadCooperativas();
    }

    private void loadCooperativas() {
        mGlobals.mSyncService.cooperativas(new Callback<CooperativaEntity>() {
            @Override
            public void success(CooperativaEntity entity, Response response) {
                // A Result other than 1 shows the server message; a null body is ignored.
                if (entity != null && entity.Result == 1) {
                    mAdapterCooperativas.setData(CooperativaEntity.createListFiltro(entity.Data));
                } else if (entity != null) {
                    new ShowWarningMessage(RecuperarSenhaActivity.this, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService(RecuperarSenhaActivity.this, error);
            }
        });
    }

    private void openFiltrosDialogFragment() {
        // Nothing opens before the list has loaded.
        if (mAdapterCooperativas.getCount() == 0)
            return;

        mFiltrosFragment = new FiltrosDialogFragment();
        // The dialog lists this activity's adapter instance, which loadCooperativas fills.
        mFiltrosFragment.mAdapter = mAdapterCooperativas;
        // Opens with an empty filter and no preselected entry.
        mFiltrosFragment.mFiltro = "";
        mFiltrosFragment.mTituloNome = getString(R.string.selecione_cooperativa);
        mFiltrosFragment.mAbsFiltroEntity = null;
        mFiltrosFragment.show(getSupportFragmentManager(), "FiltrosFragment");
    }

    /**
     * Only the first missing or wrong field is reported.
     */
    private void onClickEnviar() {
        // Values are trimmed, so input of only spaces counts as empty and no surrounding spaces
        // are sent.
        String usuario = mEdtUsuario.getText().trim();
        String email = mEdtEmail.getText().trim();

        // Checks run as cooperative, user, e-mail present, e-mail format. Example: a blank user
        // with a bad e-mail reports only the missing user.
        if (mCooperativa == null) {
            new ShowWarningMessage(this, getString(R.string.informe_cooperativa));
            return;
        }
        if (TextUtils.isEmpty(usuario)) {
            new ShowWarningMessage(this, getString(R.string.home4_informe_crm_cpf));
            return;
        }
        if (TextUtils.isEmpty(email)) {
            new ShowWarningMessage(this, getString(R.string.home4_informe_email));
            return;
        }
        // Format checked with the platform's Patterns.EMAIL_ADDRESS expression.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            new ShowWarningMessage(this, getString(R.string.email_invalido));
            return;
        }

        showProgressWheel();
        // Sends the chosen cooperative's coopId with the trimmed user and e-mail.
        mGlobals.mSyncService.recuperarSenha(mCooperativa.coopId, usuario, email, new Callback<PostResponseStringEntity>() {
            @Override
            public void success(PostResponseStringEntity entity, Response response) {
                hideProgressWheel();
                // A null body only hides the progress wheel.
                if (entity == null)
                    return;

                if (entity.Result == 1) {
                    // Back to the login screen once the message is closed.
                    new ShowWarningMessage(RecuperarSenhaActivity.this, entity.Message, TAG_EMAIL_ENVIADO, RecuperarSenhaActivity.this);
                } else {
                    // A refusal is shown as an alert with the server message and the screen stays
                    // open so the user can correct the fields.
                    new ShowWarningMessage(RecuperarSenhaActivity.this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(RecuperarSenhaActivity.this, error);
            }
        });
    }

    @Override
    public void onClick(GuiaMedicoEntity.Data data, String filtro, int pos) {
        // A null entry (clear or cancel) keeps the cooperative already chosen.
        if (data != null && data.object != null) {
            mCooperativa = (CooperativaEntity.Data) data.object;
            mEdtCooperativa.setText(mCooperativa.nome);
        }
        // The dialog is dismissed on any selection callback, including one that keeps the previous
        // cooperative.
        if (mFiltrosFragment != null)
            mFiltrosFragment.dismiss();
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> data, String filtro, int pos) {

    }

    @Override
    public void onShowWarningMessage(int tag, Object data) {
        // Other tags leave the screen open.
        if (tag == TAG_EMAIL_ENVIADO)
            onBackPressed();
    }

    @Override
    public void onShowWarningCopy(int tag, Object data) {

    }

    @Override
    public void onShowWarningShare(int tag, Object data) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the context.
        return this;
    }
}
