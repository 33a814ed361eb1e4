/*
 * Shows a form with city, phone and message fields and posts it for a service the cooperative
 * handles by form. The city comes only from an IBGE dialog that reports back through onClick and
 * fills mCidade. The phone starts with the number on record. onClickEnviar checks the fields in
 * order, builds the body and posts it. The warning tags then decide what happens when the result
 * dialog is dismissed: closing the screen after a successful send, or logging out on an invalid
 * token.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import br.coop.unimed.cooperado.adapter.AbstractFiltroAdapter;
import br.coop.unimed.cooperado.adapter.IAbstractFiltroCaller;
import br.coop.unimed.cooperado.dialog.CidadeIBGEDialogFragment;
import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.entity.PostFormSemIntegracaoEntity;
import br.coop.unimed.cooperado.entity.PostResponseStringEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.helper.Validacao;
import br.coop.unimed.cooperado.layout.EditTextCustom;
import br.coop.unimed.cooperado.layout.TitleCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A service the cooperative has not integrated, shown as a plain request form: city (IBGE picker),
 * phone and message, posted with postFormularioSemIntegracao. Opened by the router for services
 * with formularioDefault 1 (extra "servicoId", int) and by encaminhaFormularioPadrao, which passes
 * no id.
 */
public class FormularioSemIntegracaoActivity extends ProgressAppCompatActivity implements IAbstractFiltroCaller, IShowWarningMessageCaller {

    /**
     * Dialog tags, read back in onShowWarningMessage, that decide what happens when the result
     * warning is dismissed.
     */
    private static final int TAG_ENVIADO = 1;
    private static final int TAG_TOKEN_INVALIDO = 99;

    /**
     * Sent with the form only when greater than 0.
     */
    private int mServicoId;
    private EditTextCustom mEdtCidade;
    private EditTextCustom mEdtTelefone;
    private EditTextCustom mEdtMensagem;
    private AbstractFiltroAdapter mAdapterCidades;
    private CidadeIBGEDialogFragment mCidadeDialog;
    /**
     * The city currently chosen. Null means none, which blocks sending.
     */
    private GuiaMedicoEntity.Data mCidade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 0 when absent (encaminhaFormularioPadrao): the title then falls back to the activity's.
        mServicoId = getIntent().getIntExtra("servicoId", 0);
        setContentView(R.layout.activity_formulario_sem_integracao, mServicoId);

        // Logs out at once instead of building a form that could not be sent.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
            return;
        }

        // Also used as the analytics page name, with a string resource when it is empty.
        String nomeServico = Globals.getDescricaoServico(mGlobals, mServicoId);
        ((TitleCustom) findViewById(R.id.titleCustom)).setTitle(nomeServico);

        mEdtCidade = (EditTextCustom) findViewById(R.id.edt_cidade);
        mEdtTelefone = (EditTextCustom) findViewById(R.id.edt_telefone);
        mEdtMensagem = (EditTextCustom) findViewById(R.id.edt_mensagem);

        // The city is picked from the IBGE list, never typed.
        mAdapterCidades = new AbstractFiltroAdapter(this, new ArrayList<>(), 0, getString(R.string.selecione_cidade), this);
        // The text cannot be typed; tapping the field opens the dialog.
        mEdtCidade.setEditOpenDialog();
        mEdtCidade.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCidadeDialog();
            }
        });

        // Prefilled with the phone on record, cell phone first.
        LoginEntity.Data login = Globals.mLogin.Data.get(0);
        // The cell phone is preferred; the landline is used only when no cell phone is on record.
        if (!TextUtils.isEmpty(login.celular))
            mEdtTelefone.setText(login.celular);
        else if (!TextUtils.isEmpty(login.fone))
            mEdtTelefone.setText(login.fone);

        Button btnEnviar = (Button) findViewById(R.id.button_enviar);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnviar();
            }
        });

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page),
                TextUtils.isEmpty(nomeServico) ? getString(R.string.home4_formulario_titulo) : nomeServico, false, this);
    }

    private void openCidadeDialog() {
        mCidadeDialog = new CidadeIBGEDialogFragment();
        // The same adapter is handed to every dialog opened, so the list is reused between
        // openings.
        mCidadeDialog.mAdapter = mAdapterCidades;
        mCidadeDialog.mFiltro = "";
        mCidadeDialog.mTituloNome = getString(R.string.selecione_cidade);
        // Cancelling reports this entity back, so the current choice survives a cancel.
        mCidadeDialog.mAbsFiltroEntity = mCidade;
        mCidadeDialog.show(getSupportFragmentManager(), "CidadeIBGEDialog");
    }

    /**
     * Only the first missing or wrong field is reported.
     */
    private void onClickEnviar() {
        // Read once, so the checks and the posted body use the same text.
        String telefone = mEdtTelefone.getText();
        String mensagem = mEdtMensagem.getText();

        if (mCidade == null) {
            new ShowWarningMessage(this, getString(R.string.selecione_uma_cidade));
            return;
        }
        if (TextUtils.isEmpty(telefone)) {
            new ShowWarningMessage(this, getString(R.string.home4_informe_telefone));
            return;
        }
        // Format is checked only after the empty check, so an empty field gets its own message.
        if (!Validacao.validaTelefone(telefone)) {
            new ShowWarningMessage(this, getString(R.string.fone_invalido));
            return;
        }
        // Whitespace alone counts as empty, but the message is posted untrimmed.
        if (TextUtils.isEmpty(mensagem.trim())) {
            new ShowWarningMessage(this, getString(R.string.digite_mensagem));
            return;
        }

        // The city is sent by its id, and the service id is null when none was passed.
        PostFormSemIntegracaoEntity body = new PostFormSemIntegracaoEntity(mCidade.id, telefone, mensagem,
                mServicoId > 0 ? String.valueOf(mServicoId) : null);

        showProgressWheel();
        mGlobals.mSyncService.postFormularioSemIntegracao(Globals.hashLogin, body, new Callback<PostResponseStringEntity>() {
            @Override
            public void success(PostResponseStringEntity entity, Response response) {
                hideProgressWheel();
                if (entity == null)
                    return;

                // Only Result 1 counts as success.
                if (entity.Result == 1) {
                    // The screen closes when the confirmation is dismissed.
                    new ShowWarningMessage(FormularioSemIntegracaoActivity.this, entity.Message, TAG_ENVIADO, FormularioSemIntegracaoActivity.this);
                } else if (entity.Result == Globals.RESULT_TOKEN_INVALID) {
                    // Session expired
                    new ShowWarningMessage(FormularioSemIntegracaoActivity.this, entity.Message, TAG_TOKEN_INVALIDO, FormularioSemIntegracaoActivity.this);
                } else {
                    new ShowWarningMessage(FormularioSemIntegracaoActivity.this, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(FormularioSemIntegracaoActivity.this, error);
            }
        });
    }

    @Override
    public void onClick(GuiaMedicoEntity.Data data, String filtro, int pos) {
        // A null entry comes from the dialog's clear button and empties the choice.
        mCidade = data;
        // The field is cleared when the choice is cleared.
        mEdtCidade.setText(data != null ? data.nome : "");
        // Closes the dialog only if it is still attached, since the choice can arrive after it has
        // gone.
        if (mCidadeDialog != null && mCidadeDialog.isAdded())
            mCidadeDialog.dismiss();
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> data, String filtro, int pos) {

    }

    @Override
    public void onShowWarningMessage(int tag, Object data) {
        // Tags are checked here, so a plain warning with no tag does nothing on dismissal.
        if (tag == TAG_ENVIADO) {
            onBackPressed();
        } else if (tag == TAG_TOKEN_INVALIDO) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
        }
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
        // Lets the filter adapter reach a context through its caller interface.
        return this;
    }
}
