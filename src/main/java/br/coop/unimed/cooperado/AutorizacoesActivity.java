/*
 * Lists the logged-in user's authorizations fetched from the sync service, and opens
 * AutorizacoesDetalhesActivity for the item chosen. The same detail screen opens at once when the
 * launching intent carries a "guia_selecionada" item. The list is fetched again each time the
 * activity resumes. When the service reports a failure result or an empty list, its message is
 * shown in place of the list.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.AutorizacoesAdapter;
import br.coop.unimed.cooperado.adapter.IAutorizacoesCaller;
import br.coop.unimed.cooperado.entity.AutorizacaoEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AutorizacoesActivity extends ProgressAppCompatActivity implements IAutorizacoesCaller {

    private ListView mListView;
    private AutorizacoesAdapter mAdapter;
    private TextView mInformacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_autorizacao, 1016);

        // Without a valid login the user is signed out and the list is never set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, AutorizacoesActivity.this);
            return;
        }

        if (getIntent() != null) {

            // A preselected item opens its details right away, while the list below is still built
            // and loaded behind it.
            AutorizacaoEntity.Data data = (AutorizacaoEntity.Data) getIntent().getSerializableExtra("guia_selecionada");
            if (data != null) {
                onClick(data);
            }

        }

        mInformacao = (TextView) findViewById(R.id.informacao);

        mAdapter = new AutorizacoesAdapter(AutorizacoesActivity.this, new ArrayList<AutorizacaoEntity.Data>(), this);

        mListView = (ListView) findViewById(R.id.list_autorizacoes);

        mListView.setAdapter(mAdapter);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.autorizacoes), false, AutorizacoesActivity.this);

        loadAutorizacoes();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // onResume also runs after onCreate and again on returning from the detail screen, so the
        // list is fetched anew each time.
        loadAutorizacoes();
    }

    private void loadAutorizacoes() {
        showProgress();

        mGlobals.mSyncService.autorizacoes(Globals.hashLogin, new Callback<AutorizacaoEntity>() {
            @Override
            public void success(AutorizacaoEntity autorizacaoEntity, Response response) {

                // A null body changes nothing on screen. A Result other than 1, or a missing or
                // empty list, shows the service message instead of the list.
                if (autorizacaoEntity != null) {
                    if (autorizacaoEntity.Result != 1) {

                        mInformacao.setText(autorizacaoEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);

                    } else if (autorizacaoEntity.Data != null && autorizacaoEntity.Data.size() > 0) {

                        mAdapter.setData(autorizacaoEntity.Data);
                        mInformacao.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                    } else {
                        mInformacao.setText(autorizacaoEntity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }

                hideProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                mGlobals.showMessageService(AutorizacoesActivity.this, error);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always leaves this screen, with no confirmation.
        super.onBackPressed(true);
    }

    @Override
    public void onClick(AutorizacaoEntity.Data guia) {
        Intent intent = new Intent(AutorizacoesActivity.this, AutorizacoesDetalhesActivity.class);
        intent.putExtra("Autorizacao", guia);
        startActivity(intent);
    }
}
