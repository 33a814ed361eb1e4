package br.coop.unimed.cooperado;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.coop.unimed.cooperado.entity.INSSCompetenciaEntity;
import br.coop.unimed.cooperado.entity.PDFEntity;
import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.fragment.PDFFragment;
import br.coop.unimed.cooperado.helper.CustomPickerView;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShareHelper;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.layout.TitleCustom;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * INSS declaration as a PDF: the user picks a competence, the document is downloaded, saved and
 * shown in PDFFragment, and the saved file can be shared.
 */
public class INSSPDFActivity extends ProgressAppCompatActivity implements OnLoadCompleteListener, IShowWarningMessageCaller {

    private static final int ID_SERVICO = 1022;
    private static final int TAG_SESSAO_EXPIRADA = 99;

    private TextView mTxtCompetencia;
    private PDFFragment mPDFFragment;
    private String mPathArquivo;
    private CustomPickerView mCompetenciaPicker;
    private List<INSSCompetenciaEntity.Data> mListCompetencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inss_pdf, ID_SERVICO);
        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(Globals.getDescricaoServico(mGlobals, ID_SERVICO));

        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        mTxtCompetencia = (TextView) findViewById(R.id.txt_competencia);
        findViewById(R.id.rl_competencia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker only exists after the competences have loaded.
                if (mCompetenciaPicker != null)
                    mCompetenciaPicker.show();
            }
        });

        // The fragment is added before any download because the success handler displays in it.
        mPDFFragment = PDFFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.pdf, mPDFFragment).commit();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.fin4b_inss_pdf), false, this);

        loadCompetencias();
    }

    private void loadCompetencias() {
        showProgressWheel();
        mGlobals.mSyncService.INSSCompetencias(Globals.hashLogin, new Callback<INSSCompetenciaEntity>() {
            @Override
            public void success(INSSCompetenciaEntity competenciaEntity, Response response) {
                hideProgressWheel();
                if (competenciaEntity == null)
                    return;

                if (competenciaEntity.Result == 1) {
                    if (competenciaEntity.Data != null && competenciaEntity.Data.size() > 0) {
                        mListCompetencia = competenciaEntity.Data;
                        createCompetenciaPicker();
                    } else {
                        // Shows the fragment's "no record" text.
                        mPDFFragment.displayPdf(null, INSSPDFActivity.this);
                    }
                } else if (competenciaEntity.Result == 99) {
                    new ShowWarningMessage(INSSPDFActivity.this, competenciaEntity.Message, TAG_SESSAO_EXPIRADA, INSSPDFActivity.this);
                } else {
                    new ShowWarningMessage(INSSPDFActivity.this, competenciaEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(INSSPDFActivity.this, error);
            }
        });
    }

    /**
     * The first competence returned is selected and its PDF downloaded at once.
     */
    private void createCompetenciaPicker() {
        String[] competencias = new String[mListCompetencia.size()];
        for (int i = 0; i < mListCompetencia.size(); i++) {
            competencias[i] = mListCompetencia.get(i).nome;
        }

        mCompetenciaPicker = new CustomPickerView(this, competencias, getString(R.string.fin4b_selecione_competencia));
        mCompetenciaPicker.build(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCompetenciaSelecionada();
            }
        }, null);
        mCompetenciaPicker.setSelectedIndex(0);
        onCompetenciaSelecionada();
    }

    private void onCompetenciaSelecionada() {
        int pos = mCompetenciaPicker.getSelectedIndex();
        if (mListCompetencia != null && pos >= 0 && pos < mListCompetencia.size()) {
            mTxtCompetencia.setText(mCompetenciaPicker.getSelectedName());
            loadPdf(mListCompetencia.get(pos).id);
        }
    }

    private void loadPdf(String competencia) {
        // Nothing can be shared or shown until this competence's file is saved; displayPdf makes
        // the PDF view visible again.
        mPathArquivo = null;
        View pdfView = findViewById(R.id.pdfview);
        if (pdfView != null)
            pdfView.setVisibility(View.GONE);
        showProgressWheel();
        mGlobals.mSyncService.INSSPDF(Globals.hashLogin, competencia, new Callback<PDFEntity>() {
            @Override
            public void success(PDFEntity pdfEntity, Response response) {
                hideProgressWheel();
                if (pdfEntity == null)
                    return;

                if (pdfEntity.Result == 1 && pdfEntity.Data != null) {
                    String pathPdf;
                    try {
                        pathPdf = FileHelper.salvaArquivoPDF(INSSPDFActivity.this, pdfEntity.Data.nome, pdfEntity.Data.file64);
                    } catch (Exception e) {
                        new ShowWarningMessage(INSSPDFActivity.this, e.getMessage());
                        return;
                    }
                    if (!TextUtils.isEmpty(pathPdf)) {
                        mPathArquivo = pathPdf;
                        mPDFFragment.displayPdf(pathPdf, INSSPDFActivity.this);
                    } else {
                        mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                    }
                } else if (pdfEntity.Result == 99) {
                    new ShowWarningMessage(INSSPDFActivity.this, pdfEntity.Message, TAG_SESSAO_EXPIRADA, INSSPDFActivity.this);
                } else {
                    new ShowWarningMessage(INSSPDFActivity.this, pdfEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(INSSPDFActivity.this, error);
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
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void loadComplete(int nbPages) {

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
