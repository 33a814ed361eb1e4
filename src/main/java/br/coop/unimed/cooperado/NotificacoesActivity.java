/*
 * Lists the logged-in user's notifications and lets each be marked read or unread through the
 * adapter's callbacks. onCreate sends a user with no valid login to the login screen, and
 * otherwise sets up an empty adapter and logs a page-access event. onResume fetches the list from
 * the sync service each time, and a successful read or unread post triggers another fetch, so the
 * list and the global unread count follow the server. After a response with a body, either the
 * list or the information text is shown and the other is hidden.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.INotificacoesCaller;
import br.coop.unimed.cooperado.adapter.NotificacoesAdapter;
import br.coop.unimed.cooperado.entity.NotificacaoResponseEntity;
import br.coop.unimed.cooperado.entity.NotificacoesEntity;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity de notificações
 */
public class NotificacoesActivity extends ProgressAppCompatActivity implements INotificacoesCaller {

    private NotificacoesAdapter mAdapter;
    private ListView mListView;
    private TextView mInformacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same service code is passed to the base setContentView and used to look up the title
        // text.
        setContentView(R.layout.activity_notificacoes, 1502);
        ((TitleCustom) findViewById(R.id.titleCustom)).setTitle(Globals.getDescricaoServico(mGlobals, 1502));

        // Without a login the user goes to the login screen in a fresh task with the back stack
        // cleared. onCreate returns after finish(), so the setup below does not run.
        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        mInformacao = (TextView) findViewById(R.id.informacao);
        // Starts empty until the first fetch; this activity is passed as the caller that receives
        // the read and unread clicks.
        mAdapter = new NotificacoesAdapter(this, new ArrayList<>(), this);
        mListView = (ListView) findViewById(R.id.list_notificacoes);
        mListView.setAdapter(mAdapter);

        // Log de acesso na página
        Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getResources().getString(R.string.notificacoes),
                false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume refreshes the list after returning from a screen opened through
        // a notification's navigation.
        loadNotificacoes();
    }

    private void loadNotificacoes() {
        // Shown here and hidden in both callbacks, including when the body is null.
        showProgress();
        mGlobals.mSyncService.notificacao(Globals.hashLogin, new Callback<NotificacoesEntity>() {
            @Override
            public void success(NotificacoesEntity notificacaoEntity, Response response) {
                // A null body changes no views; only the progress is hidden.
                if (notificacaoEntity != null) {
                    if (notificacaoEntity.Result == 1) {
                        if (notificacaoEntity.Data != null) {
                            mAdapter.setData(notificacaoEntity.Data);
                            mListView.setVisibility(View.VISIBLE);
                            mInformacao.setVisibility(View.GONE);

                            // The global unread counter is recomputed from the adapter's new data
                            // on every successful fetch.
                            Globals.notificacoesNaoLidas = mAdapter.getNotificacoesNaoLidas();
                        } else {
                            // Result 1 with no Data and any other Result both put the server
                            // Message in place of the list.
                            mInformacao.setText(notificacaoEntity.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        mInformacao.setText(notificacaoEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(NotificacoesActivity.this, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClickLida(final NotificacoesEntity.Data notificacao) {
        NotificacaoResponseEntity responseEntity = new NotificacaoResponseEntity(Globals.hashLogin,notificacao.alertaId);
        if(!notificacao.lido) {

            mGlobals.mSyncService.postNotificacaoLida(responseEntity, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity entity, Response response) {
                    // No progress is shown for this post; a success reloads the whole list, and
                    // any other Result shows the server message.
                    if (entity.Result == 1)
                        loadNotificacoes();
                    else
                        new ShowWarningMessage(NotificacoesActivity.this, entity.Message);
                }

                @Override
                public void failure(RetrofitError error) {
                    mGlobals.showMessageService(NotificacoesActivity.this, error);
                }
            });
        }
        if(!TextUtils.isEmpty(notificacao.navegacao)) {
            // navegacao holds JSON that is parsed with gson into a Navegacao object; a null result
            // skips navigation.
            NotificacoesEntity.Data.Navegacao navegacao = mGlobals.gson.fromJson(notificacao.navegacao, NotificacoesEntity.Data.Navegacao.class);
            if(navegacao!=null)
                NavigationDrawerFragment.onClickNavigation(navegacao.id,mGlobals,NotificacoesActivity.this,"Navegacao",navegacao,1,-1,0);
        }
    }

    @Override
    public void onClickNaoLida(NotificacoesEntity.Data notificacao) {
        NotificacaoResponseEntity responseEntity = new NotificacaoResponseEntity(Globals.hashLogin,notificacao.alertaId);
        if(notificacao.lido) {
            mGlobals.mSyncService.postNotificacaoNaoLida(responseEntity, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity entity, Response response) {
                    if (entity.Result == 1)
                        loadNotificacoes();
                    else
                        new ShowWarningMessage(NotificacoesActivity.this, entity.Message);
                }

                @Override
                public void failure(RetrofitError error) {
                    mGlobals.showMessageService(NotificacoesActivity.this, error);
                }
            });
        }
    }
}
