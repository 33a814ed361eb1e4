package br.coop.unimed.cooperado;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.INSSAdapter;
import br.coop.unimed.cooperado.entity.INSSCompetenciaEntity;
import br.coop.unimed.cooperado.entity.INSSEntity;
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
 * INSS declaration of the cooperado: the user picks a competence and the screen shows the
 * cooperative's details and the declared sections with their values.
 */
public class INSSActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    private static final int ID_SERVICO = 1020;
    private static final int TAG_SESSAO_EXPIRADA = 99;

    private TextView mTxtCompetencia, mInformacao;
    private TextView mRazaoSocial, mCnpj, mEndereco, mTelefone, mInscricaoINSS;
    private LinearLayout mLlCooperativa;
    private ListView mListView;
    private INSSAdapter mAdapter;
    private CustomPickerView mCompetenciaPicker;
    private List<INSSCompetenciaEntity.Data> mListCompetencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inss, ID_SERVICO);
        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, ID_SERVICO));

        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        mTxtCompetencia = (TextView) findViewById(R.id.txt_competencia);
        findViewById(R.id.rl_competencia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker only exists after the competences have loaded.
                if (mCompetenciaPicker != null)
                    mCompetenciaPicker.show();
            }
        });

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

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.fin4b_inss), false, this);

        loadCompetencias();
    }

    private void loadCompetencias() {
        showProgressWheel();
        mGlobals.mSyncService.INSSCompetencias(Globals.hashLogin, new Callback<INSSCompetenciaEntity>() {
            @Override
            public void success(INSSCompetenciaEntity competenciaEntity, Response response) {
                hideProgressWheel();
                if (competenciaEntity == null)
                    return;

                if (competenciaEntity.Result == 1) {
                    if (competenciaEntity.Data != null && competenciaEntity.Data.size() > 0) {
                        mListCompetencia = competenciaEntity.Data;
                        createCompetenciaPicker();
                    } else {
                        showInformacao(competenciaEntity.Message);
                    }
                } else if (competenciaEntity.Result == 99) {
                    new ShowWarningMessage(INSSActivity.this, competenciaEntity.Message, TAG_SESSAO_EXPIRADA, INSSActivity.this);
                } else {
                    new ShowWarningMessage(INSSActivity.this, competenciaEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(INSSActivity.this, error);
            }
        });
    }

    /**
     * The first competence returned is selected and loaded at once.
     */
    private void createCompetenciaPicker() {
        String[] competencias = new String[mListCompetencia.size()];
        for (int i = 0; i < mListCompetencia.size(); i++) {
            competencias[i] = mListCompetencia.get(i).nome;
        }

        mCompetenciaPicker = new CustomPickerView(this, competencias, getString(R.string.fin4b_selecione_competencia));
        mCompetenciaPicker.build(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCompetenciaSelecionada();
            }
        }, null);
        mCompetenciaPicker.setSelectedIndex(0);
        onCompetenciaSelecionada();
    }

    private void onCompetenciaSelecionada() {
        int pos = mCompetenciaPicker.getSelectedIndex();
        if (mListCompetencia != null && pos >= 0 && pos < mListCompetencia.size()) {
            mTxtCompetencia.setText(mCompetenciaPicker.getSelectedName());
            loadINSS(mListCompetencia.get(pos).id);
        }
    }

    private void loadINSS(String competencia) {
        showProgressWheel();
        mGlobals.mSyncService.INSS(Globals.hashLogin, competencia, new Callback<INSSEntity>() {
            @Override
            public void success(INSSEntity inssEntity, Response response) {
                hideProgressWheel();
                if (inssEntity == null)
                    return;

                if (inssEntity.Result == 1) {
                    showINSS(inssEntity);
                } else if (inssEntity.Result == 99) {
                    new ShowWarningMessage(INSSActivity.this, inssEntity.Message, TAG_SESSAO_EXPIRADA, INSSActivity.this);
                } else {
                    // The previous competence's data is cleared so it is not shown under the new one.
                    mLlCooperativa.setVisibility(View.GONE);
                    mAdapter.setData(new ArrayList<INSSEntity.Data.Secoes>());
                    new ShowWarningMessage(INSSActivity.this, inssEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(INSSActivity.this, error);
            }
        });
    }

    private void showINSS(INSSEntity inssEntity) {
        INSSEntity.Data data = inssEntity.Data;

        if (data != null && data.cooperativa != null) {
            INSSEntity.Data.Cooperativa coop = data.cooperativa;
            mRazaoSocial.setText(coop.razaoSocial);
            mCnpj.setText(getString(R.string.cnpj_) + ": " + valor(coop.cnpj));
            mEndereco.setText(endereco(coop));
            mTelefone.setText(getString(R.string.telefone) + ": " + valor(coop.telefone));
            mInscricaoINSS.setText(getString(R.string.fin4b_inscricao_inss) + ": " + valor(data.InscricaoINSS));
            mLlCooperativa.setVisibility(View.VISIBLE);
        } else {
            mLlCooperativa.setVisibility(View.GONE);
        }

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

    private void showInformacao(String message) {
        mAdapter.setData(new ArrayList<INSSEntity.Data.Secoes>());
        mInformacao.setText(TextUtils.isEmpty(message) ? getString(R.string.home_nenhum_registro) : message);
        mInformacao.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int id, Object data) {
        if (id == TAG_SESSAO_EXPIRADA) {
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
