/*
 * Sends an offline message to a service channel through a form with name, contact, request type
 * and message fields. The channel id and a "login" flag come from the launching intent. Each time
 * the screen resumes, the name is filled from the logged-in user. Sending checks the four fields
 * in order, shows a progress dialog and posts them. A result of 1 shows a warning with tag 1, and
 * dismissing it leaves the screen. Where the screen leaves to depends on the "login" flag: either
 * it closes normally or it restarts at the login screen.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import br.coop.unimed.cooperado.entity.PostChatOfflineEntity;
import br.coop.unimed.cooperado.entity.PostChatOfflineRespEntity;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.EditTextCustom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatOfflineActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {
    private EditTextCustom edtNome;
    private EditTextCustom edtContato;
    private EditTextCustom edtSolicitacao;
    private EditTextCustom edtMensagem;
    private long mCanalId;
    /**
     * True when the screen was opened with the "login" extra. In that case leaving goes to a fresh
     * login task instead of back to the previous screen.
     */
    private boolean mChatLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_offline, getString(R.string.chat_offline));

        // A missing extra gives channel id 0, which is sent as is.
        mCanalId = getIntent().getLongExtra("idCanal", 0);
        mChatLogin = getIntent().getBooleanExtra("login", false);

        edtNome = (EditTextCustom) findViewById(R.id.edt_nome);
        edtContato = (EditTextCustom) findViewById(R.id.edt_contato);
        edtSolicitacao = (EditTextCustom) findViewById(R.id.edt_solicitacao);
        edtMensagem = (EditTextCustom) findViewById(R.id.edt_mensagem);


        Button btnEnviar = (Button) findViewById(R.id.enviar);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnvio();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name is prefilled on every resume, not just once. This replaces any name the user
        // typed whenever a login with at least one entry exists.
        init();
    }

    private void init() {
        // Without login data the field keeps whatever it already holds. A login whose name is
        // empty writes an empty string.
        if (mGlobals.mLogin != null && mGlobals.mLogin.Data != null && mGlobals.mLogin.Data.size() > 0) {
            edtNome.setText(!TextUtils.isEmpty(mGlobals.mLogin.Data.get(0).nome) ? mGlobals.mLogin.Data.get(0).nome : "");
        }
    }

    protected void onClickEnvio() {
        String solicitacao = edtSolicitacao.getText();
        String mensagem = edtMensagem.getText();
        String nome = edtNome.getText();
        String contato = edtContato.getText();

        // The fields are checked in order: name, contact, request type, then message. The first
        // empty one shows its own warning and stops the send.
        if (TextUtils.isEmpty(nome)) {
            new ShowWarningMessage(this, getString(R.string.informe_nome));
            return;
        }

        if (TextUtils.isEmpty(contato)) {
            new ShowWarningMessage(this, getString(R.string.informe_o_telefone_ou_email_contato));
            return;
        }

        if (TextUtils.isEmpty(solicitacao)) {
            new ShowWarningMessage(this, getString(R.string.insira_tipo_solicitacao));
            return;
        }

        if (TextUtils.isEmpty(mensagem)) {
            new ShowWarningMessage(this, getString(R.string.digite_mensagem));
            return;
        }

        // The dialog is closed in both success and failure.
        mGlobals.openProgressDialog(this, null, getString(R.string.wait));

        PostChatOfflineEntity postChatOffline = new PostChatOfflineEntity(mGlobals.hashLogin, mCanalId, solicitacao, mensagem, nome, contato);

        mGlobals.mSyncService.chatOffline(postChatOffline, new Callback<PostChatOfflineRespEntity>() {
            @Override
            public void success(PostChatOfflineRespEntity result, Response response) {
                mGlobals.closeProgressDialog();

                if (result.Result == 1) {
                    // Tag 1 is the only tag that onShowWarningMessage acts on, so only a
                    // successful send leaves the screen once the warning is dismissed.
                    new ShowWarningMessage(ChatOfflineActivity.this, result.Message, 1, ChatOfflineActivity.this);
                } else {
                    // Any other result shows the server message and keeps the form filled for
                    // another attempt.
                    new ShowWarningMessage(ChatOfflineActivity.this, result.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.closeProgressDialog();

                mGlobals.showMessageService(ChatOfflineActivity.this, error);
            }
        });
    }


    @Override
    public void onBackPressed() {
        if (!mChatLogin) {
            // Fecha a activity
            super.onBackPressed(true);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // Starting login in a new task and clearing the existing one removes this screen and
            // the screens under it from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object obj) {

    }

    @Override
    public void onShowWarningShare(int tag, Object obj) {

    }

    @Override
    public void onShowWarningMessage(int tag, Object obj) {
        // Warnings without a tag, which are the validation and error messages, do nothing when
        // dismissed.
        if (tag == 1) {
            if (!mChatLogin) {
                // When not in login mode this goes through onBackPressed, which closes the screen.
                onBackPressed();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }
}
