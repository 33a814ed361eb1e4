/*
 * Shows the INSS declaration for a competence the user picks, built on DeclaracaoActivity, which
 * receives the service id, layout, title and competence picker ids through the constructor. The
 * base class calls back into this class to bind views, fetch the competence list and read each
 * competence's label and key, then to load the declaration for the chosen one. Each answer is
 * split into a cooperative header and a section list, with mRequisicao making sure that only the
 * newest request's answer reaches the screen.
 */
package br.coop.unimed.cooperado;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.INSSAdapter;
import br.coop.unimed.cooperado.entity.INSSCompetenciaEntity;
import br.coop.unimed.cooperado.entity.INSSEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * INSS declaration of the cooperado: the user picks a competence and the screen shows the
 * cooperative's details and the declared sections with their values.
 */
public class INSSActivity extends DeclaracaoActivity<INSSCompetenciaEntity.Data> {

    private static final int ID_SERVICO = 1020;

    private TextView mInformacao;
    private TextView mRazaoSocial, mCnpj, mEndereco, mTelefone, mInscricaoINSS;
    private LinearLayout mLlCooperativa;
    private ListView mListView;
    private INSSAdapter mAdapter;
    /**
     * Counts declaration requests; each callback keeps its own number and compares it with the
     * latest one before touching the views.
     */
    private int mRequisicao;

    public INSSActivity() {
        super(ID_SERVICO, R.layout.activity_inss, R.string.fin4b_inss, R.id.rl_competencia, R.id.txt_competencia, R.string.fin4b_selecione_competencia);
    }

    @Override
    protected void initViews() {
        mLlCooperativa = (LinearLayout) findViewById(R.id.ll_cooperativa);
        mRazaoSocial = (TextView) findViewById(R.id.txt_razao_social);
        mCnpj = (TextView) findViewById(R.id.txt_cnpj);
        mEndereco = (TextView) findViewById(R.id.txt_endereco);
        mTelefone = (TextView) findViewById(R.id.txt_telefone);
        mInscricaoINSS = (TextView) findViewById(R.id.txt_inscricao_inss);
        mInformacao = (TextView) findViewById(R.id.informacao);

        mAdapter = new INSSAdapter(this, new ArrayList<INSSEntity.Data.Secoes>());
        mListView = (ListView) findViewById(R.id.list_inss);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void loadOpcoes() {
        mGlobals.mSyncService.INSSCompetencias(Globals.hashLogin, new DeclaracaoCallback<INSSCompetenciaEntity>() {
            @Override
            protected void onEntity(INSSCompetenciaEntity competenciaEntity) {
                // The base class decides what to do with the result code, message and competence
                // list.
                onOpcoes(competenciaEntity.Result, competenciaEntity.Message, competenciaEntity.Data);
            }
        });
    }

    @Override
    protected String getNome(INSSCompetenciaEntity.Data competencia) {
        return competencia.nome;
    }

    @Override
    protected String getId(INSSCompetenciaEntity.Data competencia) {
        return competencia.id;
    }

    @Override
    protected void loadDeclaracao(String competencia) {
        showProgressWheel();
        // For example, picking A (request 1) and then B (request 2) quickly: if A's answer arrives
        // late, 1 is not 2 and it is dropped, so B's data is not overwritten.
        final int requisicao = ++mRequisicao;
        mGlobals.mSyncService.INSS(Globals.hashLogin, competencia, new DeclaracaoCallback<INSSEntity>() {
            @Override
            protected void onEntity(INSSEntity inssEntity) {
                if (requisicao != mRequisicao)
                    return;
                if (inssEntity.Result == 1) {
                    showINSS(inssEntity);
                } else if (inssEntity.Result == 99) {
                    // Result 99 opens a dialog tagged TAG_SESSAO_EXPIRADA with this activity as
                    // the dialog's caller.
                    new ShowWarningMessage(INSSActivity.this, inssEntity.Message, TAG_SESSAO_EXPIRADA, INSSActivity.this);
                } else {
                    // The previous competence's data is cleared so it is not shown under the new one.
                    mLlCooperativa.setVisibility(View.GONE);
                    mAdapter.setData(new ArrayList<INSSEntity.Data.Secoes>());
                    new ShowWarningMessage(INSSActivity.this, inssEntity.Message);
                }
            }
        });
    }

    private void showINSS(INSSEntity inssEntity) {
        INSSEntity.Data data = inssEntity.Data;

        // The cooperative header is shown only when the answer includes it, and hidden otherwise,
        // so an earlier competence's header does not linger.
        if (data != null && data.cooperativa != null) {
            INSSEntity.Data.Cooperativa coop = data.cooperativa;
            mRazaoSocial.setText(coop.razaoSocial);
            // A null CNPJ, phone or INSS registration shows as the label followed by an empty
            // value instead of "null".
            mCnpj.setText(getString(R.string.cnpj_) + ": " + valor(coop.cnpj));
            mEndereco.setText(endereco(coop));
            mTelefone.setText(getString(R.string.telefone) + ": " + valor(coop.telefone));
            mInscricaoINSS.setText(getString(R.string.fin4b_inscricao_inss) + ": " + valor(data.InscricaoINSS));
            mLlCooperativa.setVisibility(View.VISIBLE);
        } else {
            mLlCooperativa.setVisibility(View.GONE);
        }

        // A missing or empty section list falls back to the information text with the server
        // message.
        if (data != null && data.secoes != null && data.secoes.size() > 0) {
            mAdapter.setData(data.secoes);
            mListView.setVisibility(View.VISIBLE);
            mInformacao.setVisibility(View.GONE);
        } else {
            showInformacao(inssEntity.Message);
        }
    }

    /**
     * Bairro, cidade/UF and CEP on one line, skipping the empty parts.
     */
    private String endereco(INSSEntity.Data.Cooperativa coop) {
        // For example, "Centro", "Curitiba"/"PR" and a CEP give "Centro - Curitiba/PR - " followed
        // by the CEP label and number; with every part empty the result is "".
        List<String> partes = new ArrayList<>();
        if (!TextUtils.isEmpty(coop.bairro))
            partes.add(coop.bairro);
        if (!TextUtils.isEmpty(coop.cidade))
            partes.add(TextUtils.isEmpty(coop.uf) ? coop.cidade : coop.cidade + "/" + coop.uf);
        if (!TextUtils.isEmpty(coop.cep))
            partes.add(getString(R.string.fin4b_cep) + " " + coop.cep);
        return TextUtils.join(" - ", partes);
    }

    private String valor(String texto) {
        return texto == null ? "" : texto;
    }

    @Override
    protected void showInformacao(String message) {
        // Clears the adapter so sections from an earlier competence are not kept behind the
        // message; an empty message falls back to home_nenhum_registro.
        mAdapter.setData(new ArrayList<INSSEntity.Data.Secoes>());
        mInformacao.setText(TextUtils.isEmpty(message) ? getString(R.string.home_nenhum_registro) : message);
        mInformacao.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }
}
