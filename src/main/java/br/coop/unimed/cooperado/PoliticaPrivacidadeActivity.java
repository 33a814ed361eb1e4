/*
 * Shows the accepted privacy-policy term and lets the user save and open it as a PDF. init
 * requests the term through mSyncService. On a result of 1 it keeps the response in
 * termoAceitoEntity, shows its version and renders the Base64 PDF in the PDF view. The download
 * button reuses that stored Base64 text: onClickDonwload writes it to a file through saveFile and
 * hands the file to an external viewer through abrirArquivo. Without write permission, saveFile
 * requests it with code 99 and onRequestPermissionsResult repeats the download. Any other result
 * raises a warning with code 123, which onShowWarningMessage answers by leaving the screen.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;

import br.coop.unimed.cooperado.entity.TermoAceitoEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.TextViewCustom;
import br.coop.unimed.cooperado.layout.TitleCustom;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PoliticaPrivacidadeActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller{

    private TextViewCustom txtVersao;
    /**
     * Null until init receives a result of 1; the download button and the permission callback both
     * read the PDF text from here.
     */
    public TermoAceitoEntity termoAceitoEntity;
    private PDFView pdfView;
    /**
     * Decoded PDF bytes from the last successful load, passed to the PDF view for rendering.
     */
    private byte[] decodedString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidade, 1505);

        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(getString(R.string.politica_privacidade));

        txtVersao = (TextViewCustom) findViewById(R.id.txt_versao);
        pdfView = (PDFView) findViewById(R.id.pdfview);

        // With no valid login the exit routine of NavigationDrawerFragment runs, and neither the
        // button listener nor the request is set up.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals,this);
        } else {
            findViewById(R.id.button_pdf).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before a successful load, or with an empty PDF string, do nothing.
                    if (termoAceitoEntity != null && termoAceitoEntity.Data != null && termoAceitoEntity.Data.pdf != null && termoAceitoEntity.Data.pdf.length() > 0) {
                        onClickDonwload(termoAceitoEntity.Data.pdf);
                    }
                }
            });
            init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init(){
        showProgressWheel();
        mGlobals.mSyncService.getTermoLGPDAceito(new Callback<TermoAceitoEntity>() {
            @Override
            public void success(TermoAceitoEntity termoAceitoEntity, Response response) {
                hideProgressWheel();
                // Only a result of 1 counts as success; the entity is stored before use so the
                // button can read it later.
                if (termoAceitoEntity.Result == 1){
                    PoliticaPrivacidadeActivity.this.termoAceitoEntity = termoAceitoEntity;
                    txtVersao.setText(getResources().getString(R.string.versao) + ": " + termoAceitoEntity.Data.versao);

                    // The service sends the PDF as Base64 text; DEFAULT flags accept line breaks
                    // in the input.
                    decodedString = Base64.decode(termoAceitoEntity.Data.pdf, Base64.DEFAULT);
                    pdfView.fromBytes(decodedString).load();
                } else {
                    // Code 123 makes onShowWarningMessage call onBackPressed, so a failed result
                    // closes the screen once the warning reports back.
                    new ShowWarningMessage(PoliticaPrivacidadeActivity.this, termoAceitoEntity.Message, 123, PoliticaPrivacidadeActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(PoliticaPrivacidadeActivity.this, error);
            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    private void onClickDonwload(String b64Pdf) {
        if (b64Pdf != null) {
            // The file name comes from the policy title string plus ".pdf", so every download
            // writes to the same path.
            File pdf = saveFile(b64Pdf, "" + getResources().getString(R.string.politica_privacidade) + ".pdf");
            if (pdf != null) {
                abrirArquivo(pdf);
            }
        }
    }

    private File saveFile(String base64, String fileName) {
        // Without the permission nothing is written and null is returned; the grant callback for
        // code 99 retries the whole download.
        if (Globals.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // App-specific external Downloads folder, falling back to the external cache folder
            // when that is unavailable.
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null)
                dir = getExternalCacheDir();

            String localizacao = dir.getAbsolutePath() + "/" + fileName;
            File file = new File (localizacao);

            // An old copy is deleted first so the new Base64 content fully replaces it.
            if (file.exists ())
                file.delete ();

            // A failed write is reported to the user and returns null, so nothing is opened.
            try {
                FileHelper.saveFileBase64(base64, file);
                return file;
            } catch (Exception e) {
                new ShowWarningMessage(this, e.getMessage() != null ? e.getMessage() : e.toString(), 0, this);
            }
        } else {
            Globals.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
        }
        return null;
    }

    private void abrirArquivo(File file) {
        // The file is exposed through a FileProvider content URI; the authority must match the
        // provider declared for the app.
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.authorities_file_provider), file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, FileHelper.getMimeType(file.getName()));
        // Grants the receiving viewer access to the URI, which it needs to read the file.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can open this file and type.
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 99: {
                // The permission is checked again instead of reading grantResults, so a denial
                // ends the retry here.
                if (Globals.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onClickDonwload(this.termoAceitoEntity.Data.pdf);
                }
            } break;

        }
    }

    @Override
    public void onShowWarningMessage(int resultCode, Object data) {
        switch (resultCode) {
            // 123 is the code sent by init when the service result is not 1.
            case 123:
                onBackPressed();
                break;
        }
    }

    /**
     * Copy and share actions from the warning dialog are ignored on this screen.
     */
    @Override
    public void onShowWarningCopy(int i, Object o) {

    }

    @Override
    public void onShowWarningShare(int i, Object o) {

    }
}
