/*
 * Fills the hooks of the base declaration screen for IRPF. Base years come from irpfAnoBase and
 * are labelled by getNome and identified by the year itself. A chosen year goes to loadDeclaracao,
 * which flattens the response with createList into the pinned list, or shows the information text
 * when nothing comes back. A request counter makes sure only the reply to the latest year is
 * applied, so a slow earlier reply cannot overwrite a newer one.
 */
package br.coop.unimed.cooperado;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import br.coop.unimed.cooperado.adapter.IRPFAdapter;
import br.coop.unimed.cooperado.entity.IRPFAnoBaseEntity;
import br.coop.unimed.cooperado.entity.IRPFEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Income tax (IRPF) report: the user picks a base year and the screen lists its categories as
 * pinned section headers, each followed by its item cards.
 */
public class IRPFActivity extends DeclaracaoActivity<IRPFAnoBaseEntity.Data> {

    private static final int ID_SERVICO = 1015;

    private TextView mInformacao;
    private PinnedSectionListView mListView;
    private IRPFAdapter mAdapter;
    /**
     * Incremented once per loadDeclaracao; each reply compares its captured number with this
     * field. Example: year A gets 1, year B gets 2, and A's late reply sees 1 != 2 and is dropped.
     */
    private int mRequisicao;

    public IRPFActivity() {
        super(ID_SERVICO, R.layout.activity_irpf, R.string.fin4b_irpf, R.id.rl_ano_base, R.id.txt_ano_base, R.string.fin4b_selecione_ano_base);
    }

    @Override
    protected void initViews() {
        mInformacao = (TextView) findViewById(R.id.informacao);

        // The adapter starts empty; every later change replaces its rows through setData.
        mAdapter = new IRPFAdapter(this, new ArrayList<IRPFEntity.Data.ItensEntity>());
        mListView = (PinnedSectionListView) findViewById(R.id.list_irpf);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void loadOpcoes() {
        mGlobals.mSyncService.irpfAnoBase(Globals.hashLogin, new DeclaracaoCallback<IRPFAnoBaseEntity>() {
            @Override
            protected void onEntity(IRPFAnoBaseEntity anoBaseEntity) {
                onOpcoes(anoBaseEntity.Result, anoBaseEntity.Message, anoBaseEntity.Data);
            }
        });
    }

    /**
     * The picker shows each year's titulo, or the year when it has none.
     */
    @Override
    protected String getNome(IRPFAnoBaseEntity.Data ano) {
        return TextUtils.isEmpty(ano.titulo) ? ano.ano : ano.titulo;
    }

    @Override
    protected String getId(IRPFAnoBaseEntity.Data ano) {
        // The year is the id even when a titulo is shown as the label.
        return ano.ano;
    }

    @Override
    protected void loadDeclaracao(String ano) {
        showProgressWheel();
        // The final copy is what the callback compares against the field once the reply arrives.
        final int requisicao = ++mRequisicao;
        mGlobals.mSyncService.irpf(Globals.hashLogin, ano, new DeclaracaoCallback<IRPFEntity>() {
            @Override
            protected void onEntity(IRPFEntity irpfEntity) {
                if (requisicao != mRequisicao)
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
                        // Scrolls back to the top so a new year does not open at the old year's
                        // position.
                        mListView.setSelection(0);
                        mListView.setVisibility(View.VISIBLE);
                        mInformacao.setVisibility(View.GONE);
                    } else {
                        // An empty list counts as no data: the server Message is shown, or the
                        // default text when it is empty.
                        showInformacao(irpfEntity.Message);
                    }
                } else if (irpfEntity.Result == 99) {
                    // Session expired: the warning is tagged TAG_SESSAO_EXPIRADA with this
                    // activity as caller, so closing it can be handled by tag.
                    new ShowWarningMessage(IRPFActivity.this, irpfEntity.Message, TAG_SESSAO_EXPIRADA, IRPFActivity.this);
                } else {
                    // The previous year's list is cleared so it is not shown under the new year.
                    mAdapter.setData(new ArrayList<IRPFEntity.Data.ItensEntity>());
                    new ShowWarningMessage(IRPFActivity.this, irpfEntity.Message);
                }
            }
        });
    }

    @Override
    protected void showInformacao(String message) {
        // The hidden list is emptied too, so it holds no old rows when it becomes visible again.
        mAdapter.setData(new ArrayList<IRPFEntity.Data.ItensEntity>());
        mInformacao.setText(TextUtils.isEmpty(message) ? getString(R.string.home_nenhum_registro) : message);
        mInformacao.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }
}
