package br.coop.unimed.cooperado;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import br.coop.unimed.cooperado.adapter.EventoAdapter;
import br.coop.unimed.cooperado.adapter.IEventoAdapterCaller;
import br.coop.unimed.cooperado.entity.EventoEntity;
import br.coop.unimed.cooperado.entity.NotificacoesEntity.Data.Navegacao;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.AlertScreenCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the cooperative's events. A tap shows the event details in a dialog. A "Navegacao" extra
 * (push or notification) fetches the event navId and shows its details; the list loads anyway.
 */
public class EventoActivity extends ProgressAppCompatActivity implements IEventoAdapterCaller, IShowWarningMessageCaller {

    private ListView mListView;
    private EventoAdapter mAdapter;
    private AlertScreenCustom mInformacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento, 1007);

        mInformacao = (AlertScreenCustom) findViewById(R.id.alert_screen);

        // Starts empty. Data arrives only from a successful eventos call.
        mAdapter = new EventoAdapter(this, new ArrayList<EventoEntity.Data>(), this);
        mListView = (ListView) findViewById(R.id.list_evento);
        mListView.setAdapter(mAdapter);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Object extra = getIntent().getSerializableExtra("Navegacao");
            if (extra instanceof Navegacao && ((Navegacao) extra).navId > 0) {
                loadEvento(String.valueOf(((Navegacao) extra).navId));
            }
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.misc4_eventos), false, this);

        loadEventos();
    }

    /**
     * Shows the list when Result is 1 and Data has items; otherwise the server Message replaces it.
     */
    private void loadEventos() {
        showProgress();
        // The second argument goes out as the dtInicio query; empty asks for the server default.
        mGlobals.mSyncService.eventos(Globals.hashLogin, "", new Callback<EventoEntity.Enventos>() {
            @Override
            public void success(EventoEntity.Enventos eventos, Response response) {
                if (eventos != null) {
                    if (eventos.Result == 1) {
                        if (eventos.Data != null && eventos.Data.size() > 0) {
                            mAdapter.setData(eventos.Data);
                            mListView.setVisibility(View.VISIBLE);
                            mInformacao.setVisibility(View.GONE);
                        } else {
                            mInformacao.setText(TextUtils.isEmpty(eventos.Message) ? getString(R.string.home_nenhum_registro) : eventos.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else if (eventos.Result == 99) {
                        // Session expired
                        new ShowWarningMessage(EventoActivity.this, eventos.Message, 99, EventoActivity.this);
                    } else {
                        mInformacao.setText(eventos.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(EventoActivity.this, error);
            }
        });
    }

    /**
     * Fetches one event by id and shows its details. It does not replace the list.
     */
    private void loadEvento(String id) {
        showProgress();
        mGlobals.mSyncService.getEvento(Globals.hashLogin, id, new Callback<EventoEntity.Envento>() {
            @Override
            public void success(EventoEntity.Envento evento, Response response) {
                hideProgress();
                if (evento != null) {
                    if (evento.Result == 1 && evento.Data != null) {
                        onClickEvento(evento.Data);
                    } else if (evento.Result == 99) {
                        new ShowWarningMessage(EventoActivity.this, evento.Message, 99, EventoActivity.this);
                    } else if (!TextUtils.isEmpty(evento.Message)) {
                        new ShowWarningMessage(EventoActivity.this, evento.Message);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(EventoActivity.this, error);
            }
        });
    }

    @Override
    public void onClickEvento(EventoEntity.Data evento) {
        if (evento == null) {
            return;
        }

        Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.misc4_eventos) + " - " + evento.nome, false, this);

        // Description, speaker, place, start and end, each on its own paragraph when present.
        StringBuilder mensagem = new StringBuilder();
        appendLinha(mensagem, evento.descricao);
        if (!TextUtils.isEmpty(evento.palestrante)) {
            appendLinha(mensagem, getString(R.string.misc4_palestrante, evento.palestrante));
        }
        if (!TextUtils.isEmpty(evento.local)) {
            appendLinha(mensagem, getString(R.string.misc4_local, evento.local));
        }
        if (!TextUtils.isEmpty(evento.dataInicioEvento)) {
            appendLinha(mensagem, getString(R.string.misc4_inicio, evento.dataInicioEvento));
        }
        if (!TextUtils.isEmpty(evento.dataFimEvento)) {
            appendLinha(mensagem, getString(R.string.misc4_fim, evento.dataFimEvento));
        }

        new ShowWarningMessage(this, evento.nome, mensagem.toString());
    }

    private void appendLinha(StringBuilder sb, String texto) {
        if (!TextUtils.isEmpty(texto)) {
            if (sb.length() > 0) {
                sb.append("\n\n");
            }
            sb.append(texto);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public Context getContext() {
        // Returns mGlobals, as the neighbouring screens do.
        return mGlobals;
    }

    @Override
    public void onShowWarningMessage(int tag, Object data) {
        // Code 99 is the session-expired code passed to ShowWarningMessage above.
        if (tag == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object data) {}

    @Override
    public void onShowWarningShare(int tag, Object data) {}
}
