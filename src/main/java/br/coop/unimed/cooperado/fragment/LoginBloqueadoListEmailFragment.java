/*
 * Lets the user pick one of their registered email addresses to receive the unlock or
 * password-recovery message. onCreateView keeps the send button disabled, sets up the list adapter
 * and calls loadEmails, which asks the sync service for the addresses of the current cooperative
 * and login. The adapter reports the chosen entry through onClick, which stores it and enables the
 * button. enviarEmail then posts the request with the chosen email type and, on success, returns
 * to LoginActivity carrying the server message. The esqueciSenha argument only changes the
 * explanatory text.
 */
package br.coop.unimed.cooperado.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.LoginActivity;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.adapter.EmailLoginRecyclerViewAdapter;
import br.coop.unimed.cooperado.entity.PostResponseStringEntity;
import br.coop.unimed.cooperado.entity.RecuperarSenhaEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.KeyboardHelper;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Tela para escolher email para reenviar desbloqueio
 */
public class LoginBloqueadoListEmailFragment extends Fragment implements EmailLoginRecyclerViewAdapter.iEmailCaller {

    /**
     * Read from the arguments written by newInstance; true replaces the message with the
     * forgot-password text.
     */
    private boolean esqueciSenha;

    /**
     * The extra key under which LoginActivity receives the server message after a successful
     * request.
     */
    public static final String BLOQUEADO_EXTRA = "bloqueado";

    private ProgressAppCompatActivity mActivity;

    /**
     * Adapter da lista de emails
     */
    private EmailLoginRecyclerViewAdapter mLoginRecyclerViewAdapter;

    /**
     * Lista de emails
     */
    private ListView mRecyclerView;

    private ButtonCustom buttonEnviar;

    /**
     * The entry most recently picked in the list. It is null until onClick runs, which is also
     * when the send button is enabled.
     */
    private RecuperarSenhaEntity.Response.Data response;

    public static LoginBloqueadoListEmailFragment newInstance(boolean esqueciSenha) {
        LoginBloqueadoListEmailFragment f = new LoginBloqueadoListEmailFragment();

        Bundle args = new Bundle();
        args.putBoolean("esqueciSenha", esqueciSenha);
        f.setArguments(args);

        return f;
    }

    public LoginBloqueadoListEmailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_bloqueado_list_email, container, false);

        esqueciSenha = getArguments().getBoolean("esqueciSenha", false);

        mActivity = (ProgressAppCompatActivity) getActivity();

        mRecyclerView = (ListView) view.findViewById(R.id.rv_email);

        buttonEnviar = (ButtonCustom) view.findViewById(R.id.button_enviar);
        // The button stays disabled until onClick, so enviarEmail runs only after a selection has
        // been stored.
        buttonEnviar.setEnabled(false);
        buttonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarEmail();
            }
        });


        if (esqueciSenha) {
            TextViewCustom txtMensagem = (TextViewCustom) view.findViewById(R.id.tv_nome2);
            txtMensagem.setText(R.string.esqueci_senha_mensagem);
        }

        // The adapter is created only when Globals.mLogin is set. It starts empty and is filled by
        // loadEmails.
        if (Globals.mLogin != null){
            mLoginRecyclerViewAdapter = new EmailLoginRecyclerViewAdapter(mActivity, new ArrayList<RecuperarSenhaEntity.Response.Data>(), this);
            mRecyclerView.setAdapter(mLoginRecyclerViewAdapter);
        }

        KeyboardHelper.hideKeyboard(mActivity);

        loadEmails();

        return view;
    }

    /**
     * Looks up addresses for the cooperative and the user: the first login in Globals.mLogin when
     * it is set, otherwise Globals.currentMatricula. enviarEmail makes the same choice.
     */
    private void loadEmails() {
        ((ProgressAppCompatActivity)mActivity).mGlobals.mSyncService.getEmailsRecuperarSenha(Globals.getCooperativaID(), Globals.mLogin != null ? Globals.mLogin.Data.get(0).login : Globals.currentMatricula, new Callback<RecuperarSenhaEntity.Response>() {
            @Override
            public void success(RecuperarSenhaEntity.Response response, Response clientResponse) {
                if (response != null) {
                    // A Result other than 1 raises a ShowWarningMessage with the server's Message;
                    // a null body is ignored.
                    if (response.Result != 1) {
                        ShowWarningMessage messageDialog = new ShowWarningMessage(mActivity, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, response.Message);
                    } else {
                        // The adapter's list is replaced with the server's entries and redrawn.
                        mLoginRecyclerViewAdapter.setData(response.Data);
                        mLoginRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ((ProgressAppCompatActivity)mActivity).mGlobals.showMessageService(mActivity, error);
            }
        });
    }

    private void enviarEmail() {
        // The progress wheel is hidden in both callbacks, including on success with a null body.
        mActivity.showProgressWheel();

        RecuperarSenhaEntity.Request request = new RecuperarSenhaEntity.Request();
        request.coopId = Globals.getCooperativaID() + "";
        request.login = Globals.mLogin != null ? Globals.mLogin.Data.get(0).login : Globals.currentMatricula;
        // The selected entry contributes only its tipoEmail to the request.
        request.tipoEmail = response.tipoEmail;

        ((ProgressAppCompatActivity)mActivity).mGlobals.mSyncService.postRecuperarSenha(Globals.hashLogin, request, new Callback<PostResponseStringEntity>() {
            @Override
            public void success(PostResponseStringEntity entity, Response clientResponse) {
                mActivity.hideProgressWheel();

                if (entity != null) {
                    if (entity.Result != 1) {
                        ShowWarningMessage messageDialog = new ShowWarningMessage(mActivity, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, entity.Message);
                    } else {
                        // Sair do app
                        Intent intentTelaLogin = new Intent(mActivity, LoginActivity.class);
                        // Result 1 sends the user back to LoginActivity with SINGLE_TOP, so an
                        // instance already on top receives the intent instead of a new one
                        // starting. The "sair" flag and the server message go along as extras.
                        intentTelaLogin.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intentTelaLogin.putExtra("sair", true);
                        intentTelaLogin.putExtra(BLOQUEADO_EXTRA, entity.Message);
                        mActivity.startActivity(intentTelaLogin);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mActivity.hideProgressWheel();
                ((ProgressAppCompatActivity)mActivity).mGlobals.showMessageService(mActivity, error);
            }
        });

    }

    private void setCarteiraRetorno() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(RecuperarSenhaEntity.Response.Data response) {
        // Stores the tapped entry and enables sending; a later tap replaces the selection.
        buttonEnviar.setEnabled(true);
        this.response = response;
    }
}
