/*
 * Lists provider search results along one of two paths, chosen once in onCreate by whether the
 * intent carries a "request" extra. The paged national path keeps the current page number inside
 * mRequest, and the adapter triggers further loads through newPage. The one-shot legacy path sends
 * mTipoConsulta and the string filters in a single call. Each path builds its own adapter, so only
 * one of mResponseAdapter and mAdapter is ever set, and the callbacks of each path touch only
 * their own adapter. Warning dialogs come back through onShowWarningMessage, where the tag decides
 * between logging out and leaving the screen.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.GuiaConsultaAdapter;
import br.coop.unimed.cooperado.adapter.GuiaConsultaResponseAdapter;
import br.coop.unimed.cooperado.adapter.IGuiaConsultaCaller;
import br.coop.unimed.cooperado.adapter.IGuiaConsultaResponseCaller;
import br.coop.unimed.cooperado.entity.GuiaConsultaEntity;
import br.coop.unimed.cooperado.entity.GuiaConsultaRequestEntity;
import br.coop.unimed.cooperado.entity.GuiaConsultaResponseEntity;
import br.coop.unimed.cooperado.entity.PostOkEntity;
import br.coop.unimed.cooperado.fragment.GuiaDetalhesDialogFragment;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Results of the legacy guide searches. Two ways in:
 * - a "request" extra (GuiaConsultaRequestEntity, from GuiaMedicoActivity/GuiaMedicoFragment):
 *   national guide, paged POST getGuiaMedicoNacionalPrestadores, rows in
 *   GuiaConsultaResponseAdapter, a tap opens GuiaDetalhesActivity with "guia";
 * - "tipoConsulta" plus cidadeId, bairroId, especialidadeId, areaAtuacaoId, tipoPrestador and nome
 *   (from RedeCredenciadaFragment): consultaGuia (doctors for 0, accredited network otherwise),
 *   rows in GuiaConsultaAdapter with the favourite toggle.
 */
public class GuiaConsultaActivity extends ProgressAppCompatActivity implements IGuiaConsultaResponseCaller, IGuiaConsultaCaller, IShowWarningMessageCaller {

    /**
     * Tag for the "no results" dialog of the national path; when that dialog comes back with this
     * tag, onShowWarningMessage closes the screen.
     */
    private static final int TAG_RESULTADO_VAZIO = 1;

    /**
     * The list and the information text take turns: showing results hides mInformacao, and
     * showInformacao hides the list.
     */
    private ListView mListView;
    private TextView mInformacao;

    // National guide
    private GuiaConsultaRequestEntity mRequest;
    /**
     * Created only on the national path, where every callback that reaches it runs.
     */
    private GuiaConsultaResponseAdapter mResponseAdapter;

    // Legacy guide / accredited network
    private int mTipoConsulta;
    /**
     * When read from an intent these are never null, because valor turns missing extras into "".
     */
    private String mCidadeId, mBairroId, mEspecialidadeId, mAreaAtuacaoId, mTipoPrestador, mNome;
    /**
     * Created only on the legacy path; onClickFavorito redraws it after a favourite changes.
     */
    private GuiaConsultaAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_consulta_resultado, getString(R.string.guia_medico));

        // The early return comes before any view lookup, so no adapter is built and no request is
        // sent for a logged-out user.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
            return;
        }

        mInformacao = (TextView) findViewById(R.id.informacao);
        mListView = (ListView) findViewById(R.id.list_guia_consulta);

        Intent intent = getIntent();
        // The "request" extra wins: if it is present, any tipoConsulta or filter extras in the
        // same intent are ignored.
        if (intent != null && intent.hasExtra("request")) {
            mRequest = (GuiaConsultaRequestEntity) intent.getSerializableExtra("request");
        } else if (intent != null) {
            // A missing tipoConsulta falls back to GuiaConsultaEntity.TIPO_MEDICO.
            mTipoConsulta = intent.getIntExtra("tipoConsulta", GuiaConsultaEntity.TIPO_MEDICO);
            mCidadeId = valor(intent, "cidadeId");
            mBairroId = valor(intent, "bairroId");
            mEspecialidadeId = valor(intent, "especialidadeId");
            mAreaAtuacaoId = valor(intent, "areaAtuacaoId");
            mTipoPrestador = valor(intent, "tipoPrestador");
            mNome = valor(intent, "nome");
        }

        // With a null intent, mRequest stays null and the legacy path runs with mTipoConsulta 0
        // and null filters, because valor is never called.
        if (mRequest != null) {
            // Starts empty and gets this activity as its caller, so taps, "see all" buttons and
            // page requests land in onClick, onClickVerTodos and newPage.
            mResponseAdapter = new GuiaConsultaResponseAdapter(this, 0, new ArrayList<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador>(), this);
            mListView.setAdapter(mResponseAdapter);
            loadPrestadores();
        } else {
            mAdapter = new GuiaConsultaAdapter(this, mTipoConsulta, new ArrayList<GuiaConsultaEntity.Data>(), this);
            mListView.setAdapter(mAdapter);
            loadGuia();
        }
    }

    /**
     * A missing string extra is sent as "".
     */
    private static String valor(Intent intent, String key) {
        // For example, an intent without "bairroId" sends "" for that filter to consultaGuia.
        String valor = intent.getStringExtra(key);
        return valor != null ? valor : "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    /**
     * Loads page mRequest.page; the adapter appends it and asks for the next one through newPage.
     */
    private void loadPrestadores() {
        // Runs once per page, including pages the adapter asks for through newPage.
        showProgressWheel();
        mGlobals.mSyncService.getGuiaMedicoNacionalPrestadores(Globals.hashLogin, mRequest, new Callback<GuiaConsultaResponseEntity>() {
            @Override
            public void success(GuiaConsultaResponseEntity entity, Response response) {
                hideProgressWheel();
                // A null body only hides the progress wheel; the screen stays as it was.
                if (entity == null)
                    return;

                if (entity.Result == 1) {
                    // A page counts only if Data, page and a non-empty provider list are all
                    // present; setData receives both the page info and the rows.
                    if (entity.Data != null && entity.Data.page != null && entity.Data.guiaMedicoPrestador != null
                            && entity.Data.guiaMedicoPrestador.size() > 0) {
                        mResponseAdapter.setData(entity.Data.page, entity.Data.guiaMedicoPrestador);
                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } else if (mResponseAdapter.getCount() == 0) {
                        new ShowWarningMessage(GuiaConsultaActivity.this, getString(R.string.busca_sem_resultado),
                                TAG_RESULTADO_VAZIO, GuiaConsultaActivity.this);
                    }
                } else if (entity.Result == Globals.RESULT_TOKEN_INVALID) {
                    // Session expired
                    new ShowWarningMessage(GuiaConsultaActivity.this, entity.Message, Globals.RESULT_TOKEN_INVALID, GuiaConsultaActivity.this);
                } else if (mResponseAdapter.getCount() == 0) {
                    // With nothing listed yet, the server message replaces the list inline.
                    showInformacao(entity.Message);
                } else {
                    // With rows already listed, the error goes to a dialog, so the rows loaded so
                    // far stay visible.
                    new ShowWarningMessage(GuiaConsultaActivity.this, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                // Network and HTTP errors are reported by Globals; the list keeps whatever it had.
                mGlobals.showMessageService(GuiaConsultaActivity.this, error);
            }
        });
    }

    /**
     * The legacy services return the whole list at once.
     */
    private void loadGuia() {
        showProgress();
        mGlobals.mSyncService.consultaGuia(mTipoConsulta, Globals.hashLogin, mCidadeId, mBairroId, mEspecialidadeId,
                mAreaAtuacaoId, mTipoPrestador, mNome, new Callback<GuiaConsultaEntity>() {
            @Override
            public void success(GuiaConsultaEntity entity, Response response) {
                hideProgress();
                if (entity == null)
                    return;

                // Result 1 is success; any other value except the token case goes to the inline
                // message.
                if (entity.Result == 1) {
                    if (entity.Data != null && entity.Data.size() > 0) {
                        // The whole server list goes to the adapter in a single call, since this
                        // path has no paging.
                        mAdapter.setData(entity.Data);
                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } else {
                        // Unlike the national path, an empty result shows inline text and the
                        // screen stays open; an empty server message falls back to
                        // busca_sem_resultado.
                        showInformacao(TextUtils.isEmpty(entity.Message) ? getString(R.string.busca_sem_resultado) : entity.Message);
                    }
                } else if (entity.Result == Globals.RESULT_TOKEN_INVALID) {
                    // Session expired
                    new ShowWarningMessage(GuiaConsultaActivity.this, entity.Message, Globals.RESULT_TOKEN_INVALID, GuiaConsultaActivity.this);
                } else {
                    showInformacao(entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(GuiaConsultaActivity.this, error);
            }
        });
    }

    /**
     * Only the visibility changes; the adapter keeps its rows.
     */
    private void showInformacao(String message) {
        mInformacao.setText(message);
        mInformacao.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    // IGuiaConsultaResponseCaller and IGuiaConsultaCaller

    @Override
    public void newPage(int page) {
        // Only the national guide is paged.
        if (mRequest != null) {
            // The page number is written into the shared request object, so this load and any
            // later one send it. For example, newPage(2) sets page 2 and loadPrestadores POSTs
            // mRequest with page 2.
            mRequest.page = page;
            loadPrestadores();
        }
    }

    @Override
    public void onClick(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador guia) {
        // The whole provider entity goes to GuiaDetalhesActivity under "guia".
        Intent intent = new Intent(this, GuiaDetalhesActivity.class);
        intent.putExtra("guia", guia);
        startActivity(intent);
    }

    @Override
    public void onClickVerTodos(int option, GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador guia) {
        // Options 1, 2 and 3 are the dialog's TIPO_ESPECIALIDADE, TIPO_AREA_ATUACAO and TIPO_SERVICOS.
        if (guia != null)
            GuiaDetalhesDialogFragment.newInstance(option, guia).show(getSupportFragmentManager(), "GuiaDetalhesDialogFragment");
    }

    // IGuiaConsultaCaller

    @Override
    public void onClick(GuiaConsultaEntity.Data prestador) {
        // Same extras the favourites tabs send for this entity.
        Intent intent = new Intent(this, GuiaDetalhesActivity.class);
        // The consultation type travels with the entity so the details screen gets the same pair
        // of extras.
        intent.putExtra("tipoConsulta", mTipoConsulta);
        intent.putExtra("detalhes", prestador);
        startActivity(intent);
    }

    @Override
    public void onClickFavorito(final GuiaConsultaEntity.Data prestador) {
        // "E" removes a favourite ("S"), "I" adds one.
        final boolean favorito = "S".equals(prestador.favorito);
        // The current state is captured before the call, and the flip below uses this captured
        // value. For example, "S" sends "E", and on success the field becomes "N"; null or any
        // other value counts as not favourite and sends "I".
        mGlobals.mSyncService.postFavorito(mTipoConsulta, Globals.hashLogin, prestador.id, favorito ? "E" : "I", new Callback<PostOkEntity>() {
            @Override
            public void success(PostOkEntity entity, Response response) {
                if (entity == null)
                    return;
                if (entity.Result == 1) {
                    // The local flag changes only after the server confirms, and
                    // notifyDataSetChanged redraws the row.
                    prestador.favorito = favorito ? "N" : "S";
                    mAdapter.notifyDataSetChanged();
                } else if (entity.Result == Globals.RESULT_TOKEN_INVALID) {
                    new ShowWarningMessage(GuiaConsultaActivity.this, entity.Message, Globals.RESULT_TOKEN_INVALID, GuiaConsultaActivity.this);
                } else {
                    new ShowWarningMessage(GuiaConsultaActivity.this, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the flag is left unchanged, so the row still shows the old state.
                mGlobals.showMessageService(GuiaConsultaActivity.this, error);
            }
        });
    }

    @Override
    public void onClickAgenda(GuiaConsultaEntity.Data prestador) {

    }

    // IShowWarningMessageCaller

    @Override
    public void onShowWarningMessage(int tag, Object data) {
        // An expired session logs the user out; the empty-result dialog closes the screen.
        if (tag == Globals.RESULT_TOKEN_INVALID) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
        } else if (tag == TAG_RESULTADO_VAZIO) {
            onBackPressed();
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object data) {

    }

    @Override
    public void onShowWarningShare(int tag, Object data) {

    }
}
