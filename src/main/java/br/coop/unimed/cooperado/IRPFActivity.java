package br.coop.unimed.cooperado;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.IRPFAdapter;
import br.coop.unimed.cooperado.entity.IRPFAnoBaseEntity;
import br.coop.unimed.cooperado.entity.IRPFEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.CustomPickerView;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.TitleCustom;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Income tax (IRPF) report: the user picks a base year and the screen lists its categories as
 * pinned section headers, each followed by its item cards.
 */
public class IRPFActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    private static final int ID_SERVICO = 1015;
    private static final int TAG_SESSAO_EXPIRADA = 99;

    private TextView mTxtAnoBase, mInformacao;
    private PinnedSectionListView mListView;
    private IRPFAdapter mAdapter;
    private CustomPickerView mAnoBasePicker;
    private List<IRPFAnoBaseEntity.Data> mListAnoBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irpf, ID_SERVICO);
        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, ID_SERVICO));

        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        mTxtAnoBase = (TextView) findViewById(R.id.txt_ano_base);
        findViewById(R.id.rl_ano_base).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker only exists after the base years have loaded.
                if (mAnoBasePicker != null)
                    mAnoBasePicker.show();
            }
        });

        mInformacao = (TextView) findViewById(R.id.informacao);

        mAdapter = new IRPFAdapter(this, new ArrayList<IRPFEntity.Data.ItensEntity>());
        mListView = (PinnedSectionListView) findViewById(R.id.list_irpf);
        mListView.setAdapter(mAdapter);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.fin4b_irpf), false, this);

        loadAnoBase();
    }

    private void loadAnoBase() {
        showProgressWheel();
        mGlobals.mSyncService.irpfAnoBase(Globals.hashLogin, new Callback<IRPFAnoBaseEntity>() {
            @Override
            public void success(IRPFAnoBaseEntity anoBaseEntity, Response response) {
                hideProgressWheel();
                if (anoBaseEntity == null)
                    return;

                if (anoBaseEntity.Result == 1) {
                    if (anoBaseEntity.Data != null && anoBaseEntity.Data.size() > 0) {
                        mListAnoBase = anoBaseEntity.Data;
                        createAnoBasePicker();
                    } else {
                        showInformacao(anoBaseEntity.Message);
                    }
                } else if (anoBaseEntity.Result == 99) {
                    new ShowWarningMessage(IRPFActivity.this, anoBaseEntity.Message, TAG_SESSAO_EXPIRADA, IRPFActivity.this);
                } else {
                    new ShowWarningMessage(IRPFActivity.this, anoBaseEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(IRPFActivity.this, error);
            }
        });
    }

    /**
     * The picker shows each year's titulo; the first year returned is selected and loaded at once.
     */
    private void createAnoBasePicker() {
        String[] anos = new String[mListAnoBase.size()];
        for (int i = 0; i < mListAnoBase.size(); i++) {
            IRPFAnoBaseEntity.Data ano = mListAnoBase.get(i);
            anos[i] = TextUtils.isEmpty(ano.titulo) ? ano.ano : ano.titulo;
        }

        mAnoBasePicker = new CustomPickerView(this, anos, getString(R.string.fin4b_selecione_ano_base));
        mAnoBasePicker.build(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAnoBaseSelecionado();
            }
        }, null);
        mAnoBasePicker.setSelectedIndex(0);
        onAnoBaseSelecionado();
    }

    private void onAnoBaseSelecionado() {
        int pos = mAnoBasePicker.getSelectedIndex();
        if (mListAnoBase != null && pos >= 0 && pos < mListAnoBase.size()) {
            mTxtAnoBase.setText(mAnoBasePicker.getSelectedName());
            loadIRPF(mListAnoBase.get(pos).ano);
        }
    }

    private void loadIRPF(String ano) {
        showProgressWheel();
        mGlobals.mSyncService.irpf(Globals.hashLogin, ano, new Callback<IRPFEntity>() {
            @Override
            public void success(IRPFEntity irpfEntity, Response response) {
                hideProgressWheel();
                if (irpfEntity == null)
                    return;

                if (irpfEntity.Result == 1) {
                    // createList requires itens in every Data; a category without items keeps
                    // only its header.
                    if (irpfEntity.Data != null) {
                        for (IRPFEntity.Data data : irpfEntity.Data) {
                            if (data.itens == null)
                                data.itens = new ArrayList<>();
                        }
                    }
                    List<IRPFEntity.Data.ItensEntity> list = irpfEntity.createList();
                    if (list.size() > 0) {
                        mAdapter.setData(list);
                        mListView.setSelection(0);
                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } else {
                        showInformacao(irpfEntity.Message);
                    }
                } else if (irpfEntity.Result == 99) {
                    new ShowWarningMessage(IRPFActivity.this, irpfEntity.Message, TAG_SESSAO_EXPIRADA, IRPFActivity.this);
                } else {
                    // The previous year's list is cleared so it is not shown under the new year.
                    mAdapter.setData(new ArrayList<IRPFEntity.Data.ItensEntity>());
                    new ShowWarningMessage(IRPFActivity.this, irpfEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(IRPFActivity.this, error);
            }
        });
    }

    private void showInformacao(String message) {
        mAdapter.setData(new ArrayList<IRPFEntity.Data.ItensEntity>());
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
