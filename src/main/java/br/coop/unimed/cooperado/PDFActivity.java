/*
 * Downloads a statement PDF for the period given by the competencia and pagamento extras, saves it
 * to a file and shows it in PDFFragment, with a share menu item for the saved file. onCreate
 * redirects to login when not logged in; otherwise it adds the fragment and then starts the
 * download. The saved path in mPathArquivo is the only state that share depends on, so sharing
 * does nothing until a download has been saved.
 */
package br.coop.unimed.cooperado;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;

import br.coop.unimed.cooperado.entity.PDFEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.fragment.PDFFragment;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShareHelper;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity para mostrar PDF
 */
public class PDFActivity extends ProgressAppCompatActivity implements OnLoadCompleteListener {

    private PDFFragment mPDFFragment;
    private String mPathArquivo;

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String titulo = getIntent().getStringExtra("titulo");
        String mes = getIntent().getStringExtra("competencia");
        String ano = getIntent().getStringExtra("pagamento");

        // The toolbar title comes from the titulo extra.
        setContentView(R.layout.activity_pdf,titulo);
        // Without a login the user is sent to the login screen, and onCreate returns before the
        // fragment and download below.
        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }
        // The fragment is added before the download starts so the success callback can display
        // into it; the commit is asynchronous, which is why the callback also checks that the
        // fragment's view exists.
        openPDFFragment();
        loadPdf(mes,ano);
    }

    /**
     * Creates and attaches the fragment only once; closePDFFragment clears the field so a later
     * call can create a new one.
     */
    private void openPDFFragment() {
        if (mPDFFragment == null) {
            mPDFFragment = PDFFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.pdf, mPDFFragment).commit();
        }
    }

    public void closePDFFragment() {
        if (mPDFFragment != null) {
            FragmentTransaction fragTransaction = (FragmentTransaction) getSupportFragmentManager().beginTransaction();
            fragTransaction.remove(mPDFFragment);
            fragTransaction.commit();
            mPDFFragment = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.compartilhar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // With no saved path the tap does nothing, but it still returns true so the item
            // counts as handled.
            if (!TextUtils.isEmpty(mPathArquivo))
                ShareHelper.share(PDFActivity.this, mPathArquivo);
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    private void loadPdf(String mes, String ano) {
        // The dialog is closed first in both callbacks, whatever the result.
        mGlobals.openProgressDialog(this, null, getString(R.string.wait));
        mGlobals.mSyncService.extratoDownload(Globals.hashLogin, mes, ano, new Callback<PDFEntity>() {
            @Override
            public void success(PDFEntity pdfEntity, Response response) {
                mGlobals.closeProgressDialog();
                if (pdfEntity != null) {
                    if (pdfEntity.Result == 1) {
                        String pathPdf = null;
                        // Saves the file from the response's nome and file64 fields; any exception
                        // is shown as a warning and stops processing.
                        try {
                            pathPdf = FileHelper.salvaArquivoPDF(PDFActivity.this, pdfEntity.Data.nome, pdfEntity.Data.file64);
                        } catch (Exception e) {
                            new ShowWarningMessage(PDFActivity.this, e.getMessage());
                            return;
                        }
                        if (!TextUtils.isEmpty(pathPdf)) {
                            // Stored before the fragment check, so sharing works even when the
                            // file cannot be displayed.
                            mPathArquivo = pathPdf;
                            // If the fragment or its view is gone, the file is saved but not
                            // displayed.
                            if (mPDFFragment == null || mPDFFragment.getView() == null)
                                return;
                            mPDFFragment.displayPdf(pathPdf, PDFActivity.this);
                            mPDFFragment.getView().setVisibility(View.VISIBLE);
                        } else
                            mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                    } else if(pdfEntity.Result == 99){
                        NavigationDrawerFragment.onClickSair(mGlobals,PDFActivity.this);
                    }else {
                        mGlobals.toastError(pdfEntity.Message);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.closeProgressDialog();
                mGlobals.showMessageService(PDFActivity.this, error);

            }
        });
    }

    /**
     * Receives the page count when a document finishes loading; nothing is done with it.
     */
    @Override
    public void loadComplete(int nbPages) {

    }
}
