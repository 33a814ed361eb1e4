/*
 * Downloads the PDF whose URL arrives as "link" into a file path built from "nome", then shows it
 * in a PDFFragment. After the login check, onCreate adds the fragment before starting the
 * DownloadFileUrlThread, so mPDFFragment is set by the time the thread calls back. Each of the
 * three callbacks clears the thread reference and hides the progress. Only success records
 * mFilePath and displays the file, and the menu action later reopens it from that path.
 */
package br.coop.unimed.cooperado;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.fragment.PDFFragment;
import br.coop.unimed.cooperado.helper.FileUtilsHelper;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.thread.DownloadFileUrlThread;
import br.coop.unimed.cooperado.thread.IDownloadFileUrlCaller;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

/**
 * Downloads and displays the PDF of the plans served.
 */
public class GuiaPlanosAtendidosPdfActivity extends ProgressAppCompatActivity implements View.OnClickListener, IDownloadFileUrlCaller, OnLoadCompleteListener {

	/**
	 * Tag passed to the download and returned in its callbacks; none of the callbacks here check
	 * it.
	 */
	private static final int DOWNLOAD_PDF = 0;
	/**
	 * Stays null until downloadFileUrlOK runs, which keeps the menu action inert before then.
	 */
	private String mFilePath;
	private PDFFragment mPDFFragment;
	private DownloadFileUrlThread mDownloadThread;
	private String mLink;
	private String mNome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boleto, getString(R.string.planos_atendidos));

		// Sign-out is triggered and onCreate stops, so no download starts.
		if (!mGlobals.validaLogin()){
			NavigationDrawerFragment.onClickSair(mGlobals, this);
			return;
		}

		mLink = getIntent().getStringExtra("link");
		mNome = getIntent().getStringExtra("nome");

		// Progress stays visible until one of the download callbacks hides it.
		showProgress();

		openPDFFragment();
		onClickDownload();
	}

	private void openPDFFragment() {
		mPDFFragment = PDFFragment.newInstance();

		getSupportFragmentManager().beginTransaction().replace(R.id.pdf, mPDFFragment).commit();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mapa, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action_mapa item reopens the downloaded file; isEmpty also covers the null path
		// before a download succeeds.
		if (item.getItemId() == R.id.action_mapa && !TextUtils.isEmpty(mFilePath)) {
			mPDFFragment.openFile(mFilePath);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true);
	}



	@Override
	public Context getContext() {
		// Supplies the context the download caller interface asks for.
		return this;
	}

	@Override
	public void loadComplete(int nbPages) {

	}

	private void onClickDownload(){
		mDownloadThread = new DownloadFileUrlThread();
		mDownloadThread.downloadFileUrl(this,
				this,
				mLink,
				FileUtilsHelper.getPathTo(this, mNome),
				DOWNLOAD_PDF, true);
	}

	@Override
	public void downloadFileUrlOK(String path, int tag) {
		mDownloadThread = null;
		hideProgress();

		mFilePath = path;
		mPDFFragment.displayPdf(path, this);
	}

	@Override
	public void downloadFileUrlNOK(String message, int tag) {
		// On failure the message is not shown and the fragment is left as is, so mFilePath stays
		// null.
		mDownloadThread = null;
		hideProgress();
	}

	@Override
	public void downloadFileUrlCanceled(int tag) {
		mDownloadThread = null;
		// Cancel hands the fragment a null path instead of a file.
		mPDFFragment.displayPdf(null, this);
		hideProgress();
	}
}
