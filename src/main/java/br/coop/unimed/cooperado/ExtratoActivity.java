/*
 * Drives a chain of server calls. First the list of competences, then a picker over it, then the
 * statement and the payment list for the chosen competence. mMesAno is the competence being shown.
 * It is set from the extras, rewritten on each selection, read again by the PDF and chart actions,
 * and replaced when the chart returns a month. When that happens, onActivityResult reruns the
 * picker step, which reselects the competence and reloads both requests. Result code 99 from the
 * competence or statement call shows a warning with this screen as caller, and dismissing it logs
 * out.
 */
package br.coop.unimed.cooperado;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.ExtratoAdapter;
import br.coop.unimed.cooperado.adapter.IExtratoAdapterCaller;
import br.coop.unimed.cooperado.entity.ExtratoCompetenciaEntity;
import br.coop.unimed.cooperado.entity.ExtratoEntity;
import br.coop.unimed.cooperado.entity.ExtratoFiltroEntity;
import br.coop.unimed.cooperado.entity.LoginEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.CustomPickerView;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.TitleCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Payment statement (service 1001) of the selected competence (MM/yyyy): the sections with their
 * events and totals, and the PDF of each payment of that month. Tapping a section or the total
 * opens the yearly chart (ExtratoGraficoActivity) when the cooperative shows it; when this screen
 * was opened from the chart, the tap returns to it instead.
 */
public class ExtratoActivity extends ProgressAppCompatActivity implements IExtratoAdapterCaller, IShowWarningMessageCaller {

    /**
     * Used both for the title lookup in onCreate and for finding this service's entry in
     * coopExibeGrafico.
     */
    private static final int SERVICO_ID = 1001;
    /**
     * Config (in LoginEntity dashboard.configServicos, service 1001) that turns the chart on.
     */
    private static final String CONFIG_EXIBE_GRAFICO = "exibeGrafico";

    private ExtratoAdapter mAdapter;
    private ListView mListView;
    private TextView mTvCompetencia, mInformacao, mTituloExtrato, mValorTotal;
    private LinearLayout mLlTotal;
    private Button mBtnPdf;
    private CustomPickerView mCompetenciaPicker;
    private CustomPickerView mPagamentoPicker;
    /**
     * Null until loadCompetencias succeeds. Its indexes line up with the picker's labels, and
     * onActivityResult uses it to decide whether another request is needed.
     */
    private List<ExtratoCompetenciaEntity.Data> mListCompetencia;
    /**
     * Reset to null whenever a competence is selected. Set again only when the server returns at
     * least one payment.
     */
    private List<ExtratoFiltroEntity.Data> mListPagamento;
    private String mTitulo;

    /**
     * Competence shown, as "MM/yyyy". Preset by the extras MES_ANO or TITULO.
     */
    private String mMesAno;
    /**
     * Not used on this screen; it is only forwarded to the chart, and defaults to 0 when the extra
     * is absent.
     */
    private int mSecaoId;
    /**
     * True when ExtratoGraficoActivity opened this screen for a result.
     */
    private boolean mTelaExtratoGraf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the string resource when the cooperative gives the service no description.
        mTitulo = Globals.getDescricaoServico((Globals) getApplicationContext(), SERVICO_ID);
        if (TextUtils.isEmpty(mTitulo))
            mTitulo = getString(R.string.extrato_contas);

        setContentView(R.layout.activity_extrato, mTitulo);
        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(mTitulo);

        // Runs before any extra is read or request is made. The return keeps the rest of the setup
        // from running on a screen that is already finishing.
        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        mSecaoId = getIntent().getIntExtra("SECAO_ID", 0);
        mTelaExtratoGraf = getIntent().getBooleanExtra("TELA_EXTRATO_GRAF", false);
        // MES_ANO wins over TITULO when both are present.
        if (getIntent().hasExtra("MES_ANO")) {
            mMesAno = getIntent().getStringExtra("MES_ANO");
        } else if (getIntent().getSerializableExtra("TITULO") instanceof String) {
            // Router format "name;MM/yyyy", used when the chart is off
            String[] parametros = ExtratoGraficoActivity.formataParametrosExtra((String) getIntent().getSerializableExtra("TITULO"));
            // Only a result of exactly three parts is used, with parts 1 and 2 joined by "/".
            // Anything else leaves mMesAno null, and the picker then starts on the first
            // competence.
            if (parametros != null && parametros.length == 3)
                mMesAno = parametros[1] + "/" + parametros[2];
        }

        mTvCompetencia = (TextView) findViewById(R.id.txt_competencia);
        RelativeLayout rlCompetencia = (RelativeLayout) findViewById(R.id.rl_competencia);
        rlCompetencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker exists only after competences have loaded, so taps before that do
                // nothing.
                if (mCompetenciaPicker != null)
                    mCompetenciaPicker.show();
            }
        });

        mLlTotal = (LinearLayout) findViewById(R.id.ll_total);
        mTituloExtrato = (TextView) findViewById(R.id.txt_titulo_extrato);
        mValorTotal = (TextView) findViewById(R.id.txt_valor_total);
        mLlTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total row opens the chart under the statement's own title, the same way a
                // section row opens it under the section name.
                abreGrafico(mTituloExtrato.getText().toString());
            }
        });

        mInformacao = (TextView) findViewById(R.id.informacao);
        // Passing this as caller routes section taps to onClickExtrato.
        mAdapter = new ExtratoAdapter(this, new ArrayList<ExtratoEntity.Data.Secoes>(), this);
        mListView = (ListView) findViewById(R.id.list_extrato);
        mListView.setAdapter(mAdapter);

        mBtnPdf = (Button) findViewById(R.id.btn_pdf);
        mBtnPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPdf();
            }
        });

        // Starts the chain. Nothing else is loaded until competences arrive.
        loadCompetencias();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page),
                getResources().getString(R.string.extrato_contas), false, this);
    }

    /**
     * True when the logged-in cooperative shows the statement chart: service 1001 carries the
     * config "exibeGrafico" with value "1", "S" or "true" in the login dashboard.
     */
    public static boolean coopExibeGrafico() {
        // A missing level anywhere in the login data means no chart.
        if (Globals.mLogin == null || Globals.mLogin.Data == null || Globals.mLogin.Data.size() == 0
                || Globals.mLogin.Data.get(0).dashboard == null || Globals.mLogin.Data.get(0).dashboard.configServicos == null)
            return false;

        for (LoginEntity.ConfigServicos configServicos : Globals.mLogin.Data.get(0).dashboard.configServicos) {
            if (configServicos.servicoId == SERVICO_ID && configServicos.config != null) {
                for (LoginEntity.ConfigServicos.Config config : configServicos.config) {
                    // The first config named exibeGrafico, in any letter case, decides and later
                    // ones are ignored. "s" and "TRUE" count as on, "1" must match exactly, and a
                    // null value is off.
                    if (CONFIG_EXIBE_GRAFICO.equalsIgnoreCase(config.nome))
                        return "1".equals(config.valor) || "S".equalsIgnoreCase(config.valor) || "true".equalsIgnoreCase(config.valor);
                }
            }
        }
        return false;
    }

    private void loadCompetencias() {
        showProgressWheel();
        mGlobals.mSyncService.extratoCompetencias(Globals.hashLogin, new Callback<ExtratoCompetenciaEntity>() {
            @Override
            public void success(ExtratoCompetenciaEntity entity, Response response) {
                hideProgressWheel();
                // A null body only stops the spinner; nothing is shown.
                if (entity == null)
                    return;

                if (entity.Result == 1) {
                    mListCompetencia = entity.Data != null ? entity.Data : new ArrayList<ExtratoCompetenciaEntity.Data>();
                    // An empty list shows the server message, or the default no-records text, in
                    // place of the statement.
                    if (mListCompetencia.size() > 0) {
                        createCompetenciaPicker();
                    } else {
                        mostraInformacao(entity.Message);
                    }
                } else if (entity.Result == 99) {
                    new ShowWarningMessage(ExtratoActivity.this, entity.Message, 99, ExtratoActivity.this);
                } else {
                    new ShowWarningMessage(ExtratoActivity.this, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(ExtratoActivity.this, error);
            }
        });
    }

    /**
     * Preselects mMesAno (matched by value or name), else the first competence, and loads it.
     */
    private void createCompetenciaPicker() {
        // The picker shows names. The value sent to the server is read back from mListCompetencia
        // at the same index.
        String[] competencias = new String[mListCompetencia.size()];
        int posAtual = 0;

        for (int i = 0; i < mListCompetencia.size(); i++) {
            ExtratoCompetenciaEntity.Data data = mListCompetencia.get(i);
            competencias[i] = data.nome;
            // The loop keeps going after a match, so the last matching entry wins. If nothing
            // matches, index 0 stays selected.
            if (mMesAno != null && (mMesAno.equals(data.valor) || mMesAno.equals(data.nome)))
                posAtual = i;
        }

        // Built once. After a return from the chart only its labels are replaced, so the click
        // listener stays the same.
        if (mCompetenciaPicker == null) {
            mCompetenciaPicker = new CustomPickerView(this, competencias, getString(R.string.fin4a_selecione_competencia));
            mCompetenciaPicker.build(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onClickCompetenciaSelecionada();
                }
            }, null);
        } else {
            mCompetenciaPicker.setData(competencias);
        }

        mCompetenciaPicker.setSelectedIndex(posAtual);
        // The competence is loaded here directly; a selection made in code does not go through the
        // dialog's listener.
        onClickCompetenciaSelecionada();
    }

    private void onClickCompetenciaSelecionada() {
        if (mListCompetencia == null || mCompetenciaPicker == null)
            return;

        int pos = mCompetenciaPicker.getSelectedIndex();
        // Guards against an index left from an earlier, longer list.
        if (pos >= 0 && pos < mListCompetencia.size()) {
            ExtratoCompetenciaEntity.Data data = mListCompetencia.get(pos);
            mTvCompetencia.setText(data.nome);
            // Updated before the requests start, so the PDF and chart actions use the competence
            // now on screen.
            mMesAno = data.valor;
            // The statement and payment requests run side by side. Each callback touches only its
            // own views.
            loadExtrato(data.valor);
            loadPagamentos(data.valor);
        }
    }

    private void loadExtrato(String competencia) {
        showProgressWheel();
        mGlobals.mSyncService.extrato(Globals.hashLogin, competencia, new Callback<ExtratoEntity>() {
            @Override
            public void success(ExtratoEntity entity, Response response) {
                hideProgressWheel();
                if (entity == null)
                    return;

                if (entity.Result == 1) {
                    // A success with no sections is shown like an empty result, with the total row
                    // hidden.
                    if (entity.Data != null && entity.Data.secoes != null && entity.Data.secoes.size() > 0) {
                        mTituloExtrato.setText(entity.Data.tituloExtrato);
                        mValorTotal.setText(entity.Data.valorTotal);
                        mLlTotal.setVisibility(View.VISIBLE);
                        mAdapter.setData(entity.Data.secoes);
                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } else {
                        mostraInformacao(entity.Message);
                    }
                } else if (entity.Result == 99) {
                    new ShowWarningMessage(ExtratoActivity.this, entity.Message, 99, ExtratoActivity.this);
                } else {
                    // Clears the previous competence's statement first, so old figures are not
                    // left under the error.
                    mostraInformacao(null);
                    new ShowWarningMessage(ExtratoActivity.this, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(ExtratoActivity.this, error);
            }
        });
    }

    /**
     * Payments of the month, for the PDF button. Errors only hide the button; the statement load
     * reports them.
     */
    private void loadPagamentos(String mesAno) {
        // Hidden and cleared before the request, so the previous month's payments cannot be opened
        // while this one loads.
        mBtnPdf.setVisibility(View.GONE);
        mListPagamento = null;
        mGlobals.mSyncService.extratoPagamentosMesAno(Globals.hashLogin, mesAno, new Callback<ExtratoFiltroEntity>() {
            @Override
            public void success(ExtratoFiltroEntity entity, Response response) {
                if (entity != null && entity.Result == 1 && entity.Data != null && entity.Data.size() > 0) {
                    mListPagamento = entity.Data;
                    mBtnPdf.setVisibility(View.VISIBLE);
                }
            }

            // On failure the button simply stays hidden.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void mostraInformacao(String mensagem) {
        // Empties the adapter as well as hiding the list, so stale rows are not shown again later.
        mAdapter.setData(new ArrayList<ExtratoEntity.Data.Secoes>());
        mLlTotal.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mInformacao.setText(TextUtils.isEmpty(mensagem) ? getString(R.string.fin4a_nenhum_registro) : mensagem);
        mInformacao.setVisibility(View.VISIBLE);
    }

    /**
     * One payment opens its PDF at once; several are chosen in a picker first.
     */
    private void onClickPdf() {
        if (mListPagamento == null || mListPagamento.size() == 0)
            return;

        // With a single payment no picker is shown.
        if (mListPagamento.size() == 1) {
            abrePdf(mListPagamento.get(0));
            return;
        }

        String[] pagamentos = new String[mListPagamento.size()];
        for (int i = 0; i < mListPagamento.size(); i++)
            pagamentos[i] = mListPagamento.get(i).nome;

        // Rebuilt on each tap, from the payment list current at that moment.
        mPagamentoPicker = new CustomPickerView(this, pagamentos, getString(R.string.fin4a_selecione_pagamento));
        mPagamentoPicker.build(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int pos = mPagamentoPicker.getSelectedIndex();
                // mListPagamento may have been reset by a competence change while the picker was
                // open, hence the recheck.
                if (mListPagamento != null && pos >= 0 && pos < mListPagamento.size())
                    abrePdf(mListPagamento.get(pos));
            }
        }, null);
        mPagamentoPicker.show();
    }

    /**
     * PDFActivity downloads the file by competence (mesAno) and payment.
     */
    private void abrePdf(ExtratoFiltroEntity.Data pagamento) {
        Intent intent = new Intent(this, PDFActivity.class);
        // The competence comes from mMesAno, not from the payment, so it always matches the month
        // the list was loaded for.
        intent.putExtra("titulo", TextUtils.isEmpty(pagamento.nome) ? mTitulo : pagamento.nome);
        intent.putExtra("competencia", mMesAno);
        intent.putExtra("pagamento", pagamento.valor);
        startActivity(intent);
    }

    @Override
    public void onClickExtrato(ExtratoEntity.Data.Secoes row) {
        // Rows are identified to the chart by section name.
        if (row != null)
            abreGrafico(row.nomeSecao);
    }

    /**
     * Shows the chart of the section titled titulo for the year of mMesAno. Opened from the chart,
     * the choice is returned to it; otherwise the chart is started when the cooperative shows it.
     */
    private void abreGrafico(String titulo) {
        // Needs a title and a value with a "/"; otherwise the tap is ignored.
        if (TextUtils.isEmpty(titulo) || mMesAno == null || !mMesAno.contains("/"))
            return;

        int mes, ano;
        try {
            // Each part is trimmed before parsing; for example, a month part "03" gives mes 3. A
            // part that is not a number ends the method with no feedback.
            mes = Integer.parseInt(mMesAno.split("/")[0].trim());
            ano = Integer.parseInt(mMesAno.split("/")[1].trim());
        } catch (NumberFormatException e) {
            return;
        }

        // Opened from the chart, this screen returns the month, year and title with TELA_EXTRATO
        // false, then goes back. Opened directly, it starts the chart for a result with
        // TELA_EXTRATO true. With the chart turned off, the tap does nothing.
        if (mTelaExtratoGraf) {
            Intent intent = new Intent();
            intent.putExtra("TITULO", titulo);
            intent.putExtra("MES", mes);
            intent.putExtra("ANO", ano);
            intent.putExtra("TELA_EXTRATO", false);
            setResult(ExtratoGraficoActivity.INICIALIZA_TELA, intent);
            onBackPressed();
        } else if (coopExibeGrafico()) {
            Intent intent = new Intent(this, ExtratoGraficoActivity.class);
            intent.putExtra("TITULO", titulo);
            intent.putExtra("MES", mes);
            intent.putExtra("ANO", ano);
            intent.putExtra("TELA_EXTRATO", true);
            intent.putExtra("SECAO_ID", mSecaoId);
            startActivityForResult(intent, ExtratoGraficoActivity.INICIALIZA_TELA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The chart returns the month tapped as MES_ANO ("MM/yyyy")
        if (requestCode == ExtratoGraficoActivity.INICIALIZA_TELA && data != null && data.hasExtra("MES_ANO")) {
            mMesAno = data.getStringExtra("MES_ANO");
            // Defaults to false when the chart leaves the extra out.
            mTelaExtratoGraf = data.getBooleanExtra("TELA_EXTRATO_GRAF", false);

            // Reuses the loaded list so that only the statement and payments are requested again.
            if (mListCompetencia != null && mListCompetencia.size() > 0)
                createCompetenciaPicker();
            else
                loadCompetencias();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int id, Object data) {
        // Only code 99, the expired-session warning, logs out. Other warnings just close.
        if (id == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
        }
    }

    @Override
    public void onShowWarningCopy(int id, Object data) {

    }

    @Override
    public void onShowWarningShare(int id, Object data) {

    }
}
