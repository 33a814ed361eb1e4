/*
 * Shows the member's points: a maximum-points box, a balance box and a list of axes shown through
 * PontuacaoAdapter. Without a valid login the login screen replaces the task and nothing else is
 * set up. loadPontos requests the points with Globals.hashLogin. On a result of 1 it fills both
 * boxes and the list; any other result shows the service message in place of the list. The request
 * runs from onCreate and again from every onResume.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.PontuacaoAdapter;
import br.coop.unimed.cooperado.entity.PontosEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PontuacaoActivity extends ProgressAppCompatActivity {

    /**
     * Holds the axes list; hidden whenever the service returns a message instead of data.
     */
    private ListView mListView;
    private PontuacaoAdapter mAdapter;
    private TextView mMaximoTitulo,mSaldoTitulo,mMaximo,mSaldo,mInformacao;
    private RelativeLayout mRlMaximo,mRlSaldo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pontuacao, 1010);
        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, 1010));

        // The login screen replaces the whole task. onCreate returns right after
        // finish().
        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        mRlMaximo = (RelativeLayout) findViewById(R.id.pontuacao_maxima);
        mRlSaldo = (RelativeLayout) findViewById(R.id.pontuacao_cooperado);
        mMaximoTitulo = (TextView) findViewById(R.id.label_maximo_titulo);
        mSaldoTitulo = (TextView) findViewById(R.id.label_eixo_saldo_titulo);
        mMaximo = (TextView) findViewById(R.id.eixo_maximo);
        mSaldo = (TextView) findViewById(R.id.eixo_saldo);
        mInformacao = (TextView) findViewById(R.id.informacao);

        // Starts with an empty list so the screen renders before the first response arrives.
        mAdapter = new PontuacaoAdapter(this, new ArrayList<>());
        mListView = (ListView) findViewById(R.id.list_pontos);
        mListView.setAdapter(mAdapter);

        // Records a page-access analytics event once per creation.
        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.pontos),false,this);

        loadPontos();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so the points are fetched again each time the
        // screen returns to the foreground.
        loadPontos();
    }

    private void loadPontos() {

        showProgress();

        mGlobals.mSyncService.pontos(Globals.hashLogin, new Callback<PontosEntity>() {
            @Override
            public void success(PontosEntity pontosEntity, Response response) {
                if (pontosEntity != null) {
                    // A result other than 1 shows the service message and hides the list; the
                    // boxes keep whatever they held before.
                    if (pontosEntity.Result != 1) {
                        mInformacao.setText(pontosEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);

                        hideProgress();
                    } else {
                        mInformacao.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if (pontosEntity.Data != null) {
                            // Without a maximum the maximum box is hidden and the balance box gets
                            // weight 1 with MATCH_PARENT size, so it fills the row alone.
                            if (TextUtils.isEmpty(pontosEntity.Data.maximoPontos)){
                                mRlMaximo.setVisibility(View.GONE);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                                mRlSaldo.setLayoutParams(params);
                            } else {
                                mMaximoTitulo.setText(pontosEntity.Data.maximoTitulo);
                                mMaximo.setText(pontosEntity.Data.maximoPontos);
                            }

                            mSaldoTitulo.setText(pontosEntity.Data.saldoTitulo);
                            mSaldo.setText(pontosEntity.Data.saldoPontos);

                            // A null axes list leaves the adapter with the rows it already had.
                            if (pontosEntity.Data.eixos != null) {
                                mAdapter.setData(pontosEntity.Data.eixos);
                            }

                        } else {
                            // With no data at all only the maximum text is reset to "0"; balance
                            // and list are left unchanged.
                            mMaximo.setText("0");
                        }
                    }
                }
                // Reached for a null entity too, so the progress indicator never stays on after a
                // response.
                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport and conversion errors go to the shared service-error message of
                // mGlobals.
                hideProgress();
                mGlobals.showMessageService(PontuacaoActivity.this, error);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
