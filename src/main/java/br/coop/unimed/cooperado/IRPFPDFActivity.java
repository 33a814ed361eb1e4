package br.coop.unimed.cooperado;

import android.text.TextUtils;

import br.coop.unimed.cooperado.entity.IRPFAnoBaseEntity;
import br.coop.unimed.cooperado.entity.PDFEntity;
import br.coop.unimed.cooperado.helper.Globals;

import retrofit.Callback;

/**
 * IRPF (income tax) report as a PDF: the user picks a base year, the document is downloaded,
 * saved and shown in PDFFragment, and the saved file can be shared.
 */
public class IRPFPDFActivity extends DeclaracaoPDFActivity<IRPFAnoBaseEntity.Data> {

    private static final int ID_SERVICO = 1024;

    public IRPFPDFActivity() {
        super(ID_SERVICO, R.layout.activity_irpf_pdf, R.string.fin4b_irpf_pdf, R.id.rl_ano_base, R.id.txt_ano_base, R.string.fin4b_selecione_ano_base);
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
        return ano.ano;
    }

    @Override
    protected void loadPdf(String ano, Callback<PDFEntity> callback) {
        mGlobals.mSyncService.IRPFPDF(Globals.hashLogin, ano, callback);
    }
}
