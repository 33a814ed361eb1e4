package br.coop.unimed.cooperado;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.CustomPickerView;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.TitleCustom;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of the declaration screens (INSS and IRPF, as data or as PDF): the options (competences or
 * base years) are loaded into a picker, the first one is selected at once and every selection
 * loads that option's declaration. T is the option entity.
 */
public abstract class DeclaracaoActivity<T> extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    protected static final int TAG_SESSAO_EXPIRADA = 99;

    private final int mIdServico, mLayout, mNomeAnalytics, mIdRlOpcao, mIdTxtOpcao, mTituloPicker;

    private TextView mTxtOpcao;
    private CustomPickerView mOpcaoPicker;
    private List<T> mListOpcao;

    /**
     * idRlOpcao is the row that opens the picker, idTxtOpcao shows the selected option and
     * tituloPicker is the picker's title.
     */
    protected DeclaracaoActivity(int idServico, int layout, int nomeAnalytics, int idRlOpcao, int idTxtOpcao, int tituloPicker) {
        mIdServico = idServico;
        mLayout = layout;
        mNomeAnalytics = nomeAnalytics;
        mIdRlOpcao = idRlOpcao;
        mIdTxtOpcao = idTxtOpcao;
        mTituloPicker = tituloPicker;
    }

    /**
     * Finds the screen's own views; called before the options are loaded.
     */
    protected abstract void initViews();

    /**
     * Calls the options service; its entity goes to onOpcoes.
     */
    protected abstract void loadOpcoes();

    protected abstract String getNome(T opcao);

    /**
     * The value sent to loadDeclaracao for the option.
     */
    protected abstract String getId(T opcao);

    protected abstract void loadDeclaracao(String id);

    /**
     * Shows that there is nothing to list, with the message or the default text.
     */
    protected abstract void showInformacao(String message);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout, mIdServico);
        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, mIdServico));

        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        mTxtOpcao = (TextView) findViewById(mIdTxtOpcao);
        findViewById(mIdRlOpcao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker only exists after the options have loaded.
                if (mOpcaoPicker != null)
                    mOpcaoPicker.show();
            }
        });

        initViews();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(mNomeAnalytics), false, this);

        showProgressWheel();
        loadOpcoes();
    }

    protected void onOpcoes(int result, String message, List<T> opcoes) {
        if (result == 1) {
            if (opcoes != null && opcoes.size() > 0) {
                mListOpcao = opcoes;
                createOpcaoPicker();
            } else {
                showInformacao(message);
            }
        } else if (result == 99) {
            new ShowWarningMessage(this, message, TAG_SESSAO_EXPIRADA, this);
        } else {
            new ShowWarningMessage(this, message);
        }
    }

    private void createOpcaoPicker() {
        String[] nomes = new String[mListOpcao.size()];
        for (int i = 0; i < mListOpcao.size(); i++) {
            nomes[i] = getNome(mListOpcao.get(i));
        }

        mOpcaoPicker = new CustomPickerView(this, nomes, getString(mTituloPicker));
        mOpcaoPicker.build(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onOpcaoSelecionada();
            }
        }, null);
        mOpcaoPicker.setSelectedIndex(0);
        onOpcaoSelecionada();
    }

    private void onOpcaoSelecionada() {
        int pos = mOpcaoPicker.getSelectedIndex();
        if (mListOpcao != null && pos >= 0 && pos < mListOpcao.size()) {
            mTxtOpcao.setText(mOpcaoPicker.getSelectedName());
            loadDeclaracao(getId(mListOpcao.get(pos)));
        }
    }

    /**
     * A call's shared handling: the progress wheel is hidden, a null entity is ignored and a
     * failure is shown.
     */
    protected abstract class DeclaracaoCallback<E> implements Callback<E> {

        protected abstract void onEntity(E entity);

        @Override
        public void success(E entity, Response response) {
            hideProgressWheel();
            if (entity != null)
                onEntity(entity);
        }

        @Override
        public void failure(RetrofitError error) {
            hideProgressWheel();
            mGlobals.showMessageService(DeclaracaoActivity.this, error);
        }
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
