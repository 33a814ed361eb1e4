package br.coop.unimed.cooperado;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.coop.unimed.cooperado.entity.IRPFAnoBaseEntity;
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
 * IRPF (income tax) report as a PDF: the user picks a base year, the document is downloaded,
 * saved and shown in PDFFragment, and the saved file can be shared.
 */
public class IRPFPDFActivity extends ProgressAppCompatActivity implements OnLoadCompleteListener, IShowWarningMessageCaller {

    private static final int ID_SERVICO = 1024;
    private static final int TAG_SESSAO_EXPIRADA = 99;

    private TextView mTxtAnoBase;
    private PDFFragment mPDFFragment;
    private String mPathArquivo;
    private CustomPickerView mAnoBasePicker;
    private List<IRPFAnoBaseEntity.Data> mListAnoBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irpf_pdf, ID_SERVICO);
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

        // The fragment is added before any download because the success handler displays in it.
        mPDFFragment = PDFFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.pdf, mPDFFragment).commit();

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.fin4b_irpf_pdf), false, this);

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
                        // Shows the fragment's "no record" text.
                        mPDFFragment.displayPdf(null, IRPFPDFActivity.this);
                    }
                } else if (anoBaseEntity.Result == 99) {
                    new ShowWarningMessage(IRPFPDFActivity.this, anoBaseEntity.Message, TAG_SESSAO_EXPIRADA, IRPFPDFActivity.this);
                } else {
                    new ShowWarningMessage(IRPFPDFActivity.this, anoBaseEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(IRPFPDFActivity.this, error);
            }
        });
    }

    /**
     * The picker shows each year's titulo; the first year returned is selected and its PDF
     * downloaded at once.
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
            loadPdf(mListAnoBase.get(pos).ano);
        }
    }

    private void loadPdf(String ano) {
        // Nothing can be shared or shown until this year's file is saved; displayPdf makes
        // the PDF view visible again.
        mPathArquivo = null;
        View pdfView = findViewById(R.id.pdfview);
        if (pdfView != null)
            pdfView.setVisibility(View.GONE);
        showProgressWheel();
        mGlobals.mSyncService.IRPFPDF(Globals.hashLogin, ano, new Callback<PDFEntity>() {
            @Override
            public void success(PDFEntity pdfEntity, Response response) {
                hideProgressWheel();
                if (pdfEntity == null)
                    return;

                if (pdfEntity.Result == 1 && pdfEntity.Data != null) {
                    String pathPdf;
                    try {
                        pathPdf = FileHelper.salvaArquivoPDF(IRPFPDFActivity.this, pdfEntity.Data.nome, pdfEntity.Data.file64);
                    } catch (Exception e) {
                        new ShowWarningMessage(IRPFPDFActivity.this, e.getMessage());
                        return;
                    }
                    if (!TextUtils.isEmpty(pathPdf)) {
                        mPathArquivo = pathPdf;
                        mPDFFragment.displayPdf(pathPdf, IRPFPDFActivity.this);
                    } else {
                        mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                    }
                } else if (pdfEntity.Result == 99) {
                    new ShowWarningMessage(IRPFPDFActivity.this, pdfEntity.Message, TAG_SESSAO_EXPIRADA, IRPFPDFActivity.this);
                } else {
                    new ShowWarningMessage(IRPFPDFActivity.this, pdfEntity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(IRPFPDFActivity.this, error);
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
