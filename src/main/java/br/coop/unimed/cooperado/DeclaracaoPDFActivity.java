package br.coop.unimed.cooperado;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.coop.unimed.cooperado.entity.PDFEntity;
import br.coop.unimed.cooperado.fragment.PDFFragment;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.ShareHelper;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import retrofit.Callback;

/**
 * Base of the declarations as a PDF: the selected option's document is downloaded, saved and
 * shown in PDFFragment, and the saved file can be shared.
 */
public abstract class DeclaracaoPDFActivity<T> extends DeclaracaoActivity<T> implements OnLoadCompleteListener {

    private PDFFragment mPDFFragment;
    private String mPathArquivo;
    private int mRequisicaoPdf;

    protected DeclaracaoPDFActivity(int idServico, int layout, int nomeAnalytics, int idRlOpcao, int idTxtOpcao, int tituloPicker) {
        super(idServico, layout, nomeAnalytics, idRlOpcao, idTxtOpcao, tituloPicker);
    }

    /**
     * Calls the PDF service for the option.
     */
    protected abstract void loadPdf(String id, Callback<PDFEntity> callback);

    @Override
    protected void initViews() {
        // The fragment is added before any download because the success handler displays in it.
        mPDFFragment = PDFFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.pdf, mPDFFragment).commit();
    }

    @Override
    protected void showInformacao(String message) {
        // Shows the fragment's "no record" text.
        mPDFFragment.displayPdf(null, this);
    }

    @Override
    protected void loadDeclaracao(String id) {
        // Nothing can be shared or shown until this option's file is saved; displayPdf makes
        // the PDF view visible again.
        mPathArquivo = null;
        View pdfView = findViewById(R.id.pdfview);
        if (pdfView != null)
            pdfView.setVisibility(View.GONE);
        showProgressWheel();
        final int requisicao = ++mRequisicaoPdf;
        loadPdf(id, new DeclaracaoCallback<PDFEntity>() {
            @Override
            protected void onEntity(PDFEntity pdfEntity) {
                if (requisicao != mRequisicaoPdf)
                    return;
                if (pdfEntity.Result == 1 && pdfEntity.Data != null) {
                    String pathPdf;
                    try {
                        pathPdf = FileHelper.salvaArquivoPDF(DeclaracaoPDFActivity.this, pdfEntity.Data.nome, pdfEntity.Data.file64);
                    } catch (Exception e) {
                        new ShowWarningMessage(DeclaracaoPDFActivity.this, e.getMessage());
                        return;
                    }
                    if (!TextUtils.isEmpty(pathPdf)) {
                        mPathArquivo = pathPdf;
                        mPDFFragment.displayPdf(pathPdf, DeclaracaoPDFActivity.this);
                    } else {
                        mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                    }
                } else if (pdfEntity.Result == 99) {
                    new ShowWarningMessage(DeclaracaoPDFActivity.this, pdfEntity.Message, TAG_SESSAO_EXPIRADA, DeclaracaoPDFActivity.this);
                } else {
                    new ShowWarningMessage(DeclaracaoPDFActivity.this, pdfEntity.Message);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compartilhar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // Sharing needs a saved file; before that the tap is consumed with no action.
            if (!TextUtils.isEmpty(mPathArquivo))
                ShareHelper.share(this, mPathArquivo);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadComplete(int nbPages) {

    }
}
