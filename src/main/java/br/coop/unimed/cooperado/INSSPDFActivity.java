/*
 * Supplies the INSS-specific parts of the generic declaration-PDF screen: the request that lists
 * the competences, how each competence is labelled and identified in the picker, and the request
 * that fetches the PDF for the chosen one.
 */
package br.coop.unimed.cooperado;

import br.coop.unimed.cooperado.entity.INSSCompetenciaEntity;
import br.coop.unimed.cooperado.entity.PDFEntity;
import br.coop.unimed.cooperado.helper.Globals;

import retrofit.Callback;

/**
 * INSS declaration as a PDF: the user picks a competence, the document is downloaded, saved and
 * shown in PDFFragment, and the saved file can be shared.
 */
public class INSSPDFActivity extends DeclaracaoPDFActivity<INSSCompetenciaEntity.Data> {

    /**
     * Service id handed to the base class together with the layout, title, picker row and text
     * ids.
     */
    private static final int ID_SERVICO = 1022;

    public INSSPDFActivity() {
        super(ID_SERVICO, R.layout.activity_inss_pdf, R.string.fin4b_inss_pdf, R.id.rl_competencia, R.id.txt_competencia, R.string.fin4b_selecione_competencia);
    }

    @Override
    protected void loadOpcoes() {
        mGlobals.mSyncService.INSSCompetencias(Globals.hashLogin, new DeclaracaoCallback<INSSCompetenciaEntity>() {
            @Override
            protected void onEntity(INSSCompetenciaEntity competenciaEntity) {
                // Result, Message and Data are forwarded unchanged; onOpcoes decides between
                // filling the picker and warning the user.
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
    protected void loadPdf(String competencia, Callback<PDFEntity> callback) {
        // The response goes straight to the callback supplied by the caller, which handles success
        // and failure.
        mGlobals.mSyncService.INSSPDF(Globals.hashLogin, competencia, callback);
    }
}
