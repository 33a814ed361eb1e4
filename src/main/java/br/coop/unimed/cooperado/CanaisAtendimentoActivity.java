package br.coop.unimed.cooperado;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.CanaisAtendimentoAdapter;
import br.coop.unimed.cooperado.adapter.ICanaisAtendimentoCaller;
import br.coop.unimed.cooperado.entity.CanaisAtendimentoEntity;
import br.coop.unimed.cooperado.entity.IniciarChatEntity;
import br.coop.unimed.cooperado.entity.NotificacoesEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Classe de controller da tela de canais de atendimento.
 */
public class CanaisAtendimentoActivity extends ProgressAppCompatActivity implements ICanaisAtendimentoCaller {

    /**
     * Request code for ChatActivity; onActivityResult reacts only to results carrying this code.
     */
    public static final int ENCERRAR_CHAT = 5;

    private CanaisAtendimentoAdapter mAdapter;
    private ListView mListView;
    /**
     * Blocks a second chat request while one is pending. It is reset in both callbacks and in the
     * offline branch.
     */
    private boolean carregando = false;
    /**
     * Set from the "login" extra. When true, a chat is opened at once, the channel list is not
     * loaded on resume, and screens started from here clear the task.
     */
    private boolean mChatLogin;
    private TextView mInformacao;

    /**
     * Método de criação da tela.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {

        //Chama a classe super para manter as alterações
        super.onCreate(savedInstanceState);

        //Carrega o layout referente a tela (serviço 1013)
        setContentView(R.layout.activity_canais_atendimento, 1013);

        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 1013));

        // An invalid login starts the logout flow, but the rest of onCreate still runs.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
        }

        mInformacao = (TextView) findViewById(R.id.informacao);
        mAdapter = new CanaisAtendimentoAdapter(this , new ArrayList<CanaisAtendimentoEntity.Data>(), this);
        mListView = (ListView) findViewById(R.id.list_canais_atendimento);
        mListView.setAdapter(mAdapter);

        Intent intent = getIntent();
        mChatLogin = intent.getBooleanExtra("login", false);

        if (mChatLogin) {
            onClick(new CanaisAtendimentoEntity.Data(0L, "", "", true));
        }

        // A notification's navigation opens the channel with its navId directly. If a login-mode
        // request is already pending, the carregando guard ignores this call.
        NotificacoesEntity.Data.Navegacao navegacao = (NotificacoesEntity.Data.Navegacao) getIntent().getSerializableExtra("Navegacao");
        if (navegacao != null) {

            onClick(new CanaisAtendimentoEntity.Data(navegacao.navId, "", "", true));

        }
    }

    @Override protected void onResume() {
        super.onResume();

        // The list is reloaded on every resume, including on return from a chat, except in login
        // mode.
        if (!mChatLogin) loadChat();
    }

    private void loadChat() {

        //Mostra a barra de progresso.
        showProgress();

        //Faz uma chamada de mGlobals que executa um canaisAtendimento passando o hash do login.
        mGlobals.mSyncService.canaisAtendimento(Globals.hashLogin, new Callback<CanaisAtendimentoEntity>() {

            // A Result other than 1, or a null Data, shows the server message in place of the
            // list. A null body only hides the progress.
            @Override public void success(CanaisAtendimentoEntity canaisAtendimentoEntity, Response response) {

                //Valida se a variavel é diferente de nulo.
                if (canaisAtendimentoEntity != null){

                    //Valida se o result é diferente de 1.
                    if (canaisAtendimentoEntity.Result != 1){

                        //Seta a msg de atenção.
                        mInformacao.setText(canaisAtendimentoEntity.Message);

                        //Mostra a mensagem.
                        mInformacao.setVisibility(View.VISIBLE);

                        //Esconde a lista.
                        mListView.setVisibility(View.GONE);

                        //Esconde a barra de progresso.
                        hideProgress();

                    } else {

                        //Valida se a data é diferente de nulo.
                        if(canaisAtendimentoEntity.Data != null) {

                            //Adiciona os dados ao adapter.
                            mAdapter.setData(canaisAtendimentoEntity.Data);

                            //Mostra a lista.
                            mListView.setVisibility(View.VISIBLE);

                            //Esconde a mensagem de aviso.
                            mInformacao.setVisibility(View.GONE);
                        } else {

                            //Seta a msg de atenção.
                            mInformacao.setText(canaisAtendimentoEntity.Message);

                            //Mostra a mensagem.
                            mInformacao.setVisibility(View.VISIBLE);

                            //Esconde a lista.
                            mListView.setVisibility(View.GONE);
                        }
                    }

                }

                //Esconde a barra de progresso.
                hideProgress();
            }

            @Override public void failure(RetrofitError error) {

                //Esconde a barra de progresso.
                hideProgress();
                mGlobals.showMessageService(CanaisAtendimentoActivity.this, error);
            }
        });
    }

    /**
     * Método para quando pressionar o botão voltar do celular.
     */
    @Override public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Método para quando clicar nos item do ListView.
     * @param data - Conteudo do item.
     */
    @Override public void onClick(final CanaisAtendimentoEntity.Data data) {

        //Mostra a barra de progresso.
        showProgressWheel();

        //Valida se não está carregando..
        if (!carregando) {
        carregando = true;

            //Valida se a data é diferente de nulo.
        if (data != null) {

                //Valida se o item está online.
                if (data.online) {

                    //Faz uma chamada para iniciarChat passando o hash do login e o id do canal.
                mGlobals.mSyncService.iniciarChat(Globals.hashLogin, data.canalId, new Callback<IniciarChatEntity>() {

                        @Override public void success(IniciarChatEntity iniciarChatEntity, Response response) {

                        //Esconde a barra de progresso.
                        hideProgressWheel();

                            //Seta a variavel carregando como false.
                        carregando = false;

                            //Verifica se o resultado é 1 e valida se o item está online.
                        if (iniciarChatEntity.Result == 1 && iniciarChatEntity.Data.online) {

                                //Passa o controller atual e a tela que deve abrir.
                                Intent it = new Intent(CanaisAtendimentoActivity.this, ChatActivity.class);

                                //Envia o id do atendimento.
                            it.putExtra("idAtendimento", iniciarChatEntity.Data.atendimentoId);

                                //Envia o objeto canalAtendimento.
                            it.putExtra("CanalAtendimento", data);

                                //Envia o objeto iniciarChatEntity.
                            it.putExtra("iniciarChat", iniciarChatEntity);

                            // Uses ENCERRAR_CHAT so the chat's result can lead to the closing
                            // screen; in login mode too, so no new task is started for it.
                            startActivityForResult(it, ENCERRAR_CHAT);

                            } else {

                                //Passa o controller atual e a tela que deve abrir.
                                Intent it = new Intent(CanaisAtendimentoActivity.this, ChatOfflineActivity.class);

                                //Envia o id do canal.
                                it.putExtra("idCanal", data.canalId);

                                it.putExtra("login", mChatLogin);

                                if (mChatLogin) {
                                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                }

                                startActivity(it);
                            }
                        }

                        @Override public void failure(RetrofitError error) {

                        //Esconde a barra de progresso.
                        hideProgressWheel();

                            //Seta a variavel carregando como false.
                        carregando = false;

                            mGlobals.showMessageService(CanaisAtendimentoActivity.this, error);
                        }
                    });
                } else {

                    //Esconde a barra de progresso.
                    hideProgressWheel();

                    //Passa o controller atual e a tela que deve abrir.
                    Intent it = new Intent(this, ChatOfflineActivity.class);

                    //Envia o id do canal.
                    it.putExtra("idCanal", data.canalId);

                    it.putExtra("login", mChatLogin);

                    if (mChatLogin) {
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    startActivity(it);

                    carregando = false;
                }
            }
        }
    }

    /**
     * Método chamado ao retornar da tela de chat.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an intent are ignored. When "chat" is true, the closing screen opens
        // with the service id, which is 0 if the extra is absent.
        if (requestCode == ENCERRAR_CHAT && data != null) {
            long idAtendimento = data.getLongExtra("idAtendimento", 0L);

            boolean voltar = data.getBooleanExtra("chat", false);

            if (voltar) {
                Intent it = new Intent(this, EncerrarChatActivity.class);
                it.putExtra("idAtendimento", idAtendimento);
                it.putExtra("chat", voltar);
                startActivity(it);
            }
        }
    }
}
