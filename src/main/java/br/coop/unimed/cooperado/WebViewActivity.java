/*
 * Shows either a web page or a downloaded PDF inside the app. The link comes from EXTRA_URL or,
 * when SERVICO_ID is given, is resolved asynchronously through mGlobals.loadURLExterna. Links
 * containing "pdf" are downloaded by DownloadFileUrlThread and handed to PDFFragment, which also
 * reveals the share item. Other links load in the WebView, whose client manages the progress wheel
 * and link routing. openPDFFragment must run before loadWebView, because the download callbacks
 * use mPDFFragment. When a "pdf" link lacks storage permission, both wait until
 * onRequestPermissionsResult reports the grant.
 */
package br.coop.unimed.cooperado;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import br.coop.unimed.cooperado.fragment.NavigationDrawerFragment;
import br.coop.unimed.cooperado.fragment.PDFFragment;
import br.coop.unimed.cooperado.helper.FileUtilsHelper;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IShowWarningMessageCaller;
import br.coop.unimed.cooperado.helper.IURLExternaCaller;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;
import br.coop.unimed.cooperado.helper.ShareHelper;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;
import br.coop.unimed.cooperado.thread.DownloadFileUrlThread;
import br.coop.unimed.cooperado.thread.IDownloadFileUrlCaller;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

public class WebViewActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller, IDownloadFileUrlCaller, OnLoadCompleteListener {

    public static final String EXTRA_TITULO = "extra_titulo";
    public static final String EXTRA_URL = "extra_url";
    public static final String SERVICO_ID = "servico_id";
    /**
     * Identifier passed to the download thread and returned to the callbacks.
     */
    private static final int DOWNLOAD_PDF = 0;
    private WebView mWebView;
    private LinearLayout mPdf;
    private MenuItem compartilhar;
    private PDFFragment mPDFFragment;
    private DownloadFileUrlThread mDownloadThread;
    private String mFilePath;
    private String mLink;
    private String servicoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_web, 0);
        getIntent().getStringExtra(EXTRA_TITULO);
        mLink = getIntent().getStringExtra(EXTRA_URL);
        servicoId = getIntent().getStringExtra(SERVICO_ID);


        // An invalid login logs the user out and returns before any view is bound.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this);
            return;
        }

        mPdf = (LinearLayout) findViewById(R.id.pdf);
        mWebView = (WebView) findViewById(R.id.web_view);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setClickable(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        // Remote debugging of the WebView is tied to debug builds and needs KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

        // PDF links are downloaded to storage, so they need the write permission first
        if (mLink != null && mLink.contains("pdf")) {
            // Without the permission, setup stops here and resumes in onRequestPermissionsResult
            // under request code 99.
            if (Globals.checkPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                openPDFFragment();
                loadWebView();
            } else {
                Globals.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            }
        } else {
            openPDFFragment();
            loadWebView();
        }
    }

    /**
     * replace rather than add keeps a single PDFFragment in the container. The container stays
     * hidden until a download succeeds.
     */
    private void openPDFFragment() {
        mPDFFragment = PDFFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.pdf, mPDFFragment).commit();
        mPdf.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void loadWebView() {
        // A service id takes priority over the extra URL. The resolved url replaces mLink, and a
        // null url shows the service message instead. The progress wheel is hidden in both cases.
        if (servicoId != null && servicoId.length() > 0) {
            showProgressWheel();
            mGlobals.loadURLExterna(servicoId, new IURLExternaCaller() {
                @Override
                public void onURLExterna(String url, String contentType, String message) {
                    if (url != null) {
                        mLink = url;
                        createWebView(contentType);
                    } else {
                        new ShowWarningMessage(WebViewActivity.this, message);
                    }
                    hideProgressWheel();
                }
            });
        } else {
            createWebView("");
        }
    }

    private void createWebView(String contentType) {
        if (TextUtils.isEmpty(mLink)) {
            return;
        }
        if (!mLink.contains("http://") && ! mLink.contains("https://")) {
            mLink = "http://" + mLink;
        }

        CookieManager.getInstance().setAcceptCookie(true);

        mWebView.setVisibility(View.GONE);
        showProgress();

        // The test is a case-sensitive substring match anywhere in the link. A non-null
        // mDownloadThread means a download is still running, so a second request is dropped.
        if (mLink.contains("pdf")) {
            if (null != mDownloadThread) {
                return;
            }

            mDownloadThread = new DownloadFileUrlThread();
            // Every download targets the same file name, filePdf.pdf, from
            // FileUtilsHelper.getPathTo.
            mDownloadThread.downloadFileUrl(this, this, mLink, FileUtilsHelper.getPathTo(this, "filePdf.pdf"), DOWNLOAD_PDF, true);

        } else {
            try {
                // When the resolved content type is known, it is applied through an empty loadData
                // call before the real URL loads.
                if (!contentType.isEmpty())
                    mWebView.loadData("", contentType, null);
                mWebView.setWebViewClient(new MyWebViewClient());
                mWebView.loadUrl(mLink);

            } catch (Exception ex) {
                hideProgress();
                finish();
            }
        }
    }



    @Override
    public void onShowWarningCopy(int tipoMessage, Object objetoParam) {

    }


    @Override
    public void onShowWarningMessage(int tipoMessage, Object objetoParam) {

    }

    @Override
    public void onShowWarningShare(int tipoMessage, Object objetoParam) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compartilhar, menu);
        // The share item stays hidden until downloadFileUrlOK makes it visible for a finished PDF.
        compartilhar = menu.getItem(0);
        compartilhar.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            // Sharing needs a downloaded file, so before a download finishes the tap is consumed
            // and does nothing.
            if (!TextUtils.isEmpty(mFilePath)) {
                ShareHelper.share(WebViewActivity.this, mFilePath);
            }
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @param filePath file path do PDF baixado
     */
    @Override
    public void downloadFileUrlOK(String filePath, int downloadFileId) {
        // Clearing the thread reference lets a later createWebView start a new download.
        mDownloadThread = null;
        hideProgress();

        mFilePath = filePath;

        mWebView.setVisibility(View.GONE);
        mPdf.setVisibility(View.VISIBLE);
        compartilhar.setVisible(true);
        mPDFFragment.displayPdf(filePath, WebViewActivity.this);
    }

    @Override
    public void downloadFileUrlCanceled(int downloadFileId) {
        mDownloadThread = null;
        // A canceled download passes a null path to the PDF fragment.
        mPDFFragment.displayPdf(null, WebViewActivity.this);

        hideProgress();
    }

    @Override
    public void downloadFileUrlNOK(String msg, int downloadFileId) {
        // A failed download clears the thread so a later attempt can run, and hides the progress.
        mDownloadThread = null;
        hideProgress();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are only logged under the WEB_VIEW_TEST tag.
            Log.d("WEB_VIEW_TEST", "error code:" + errorCode + " - " + description);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            showProgressWheel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Each finished page swaps the view back from the PDF container to the WebView.
            super.onPageFinished(view, url);
            hideProgressWheel();
            mPdf.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // .apk and .mp3 links are swallowed without loading
            if (url.endsWith(".apk")) {
                Uri.parse(url);
            } else if (url.endsWith(".mp3")) {
            } else if (url.contains("api.whatsapp")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    public static void openPdfFromUrl(String path,Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 99 matches the request made in onCreate. A grant runs the deferred setup, and a
        // refusal leaves the screen.
        if (requestCode == 99) {
            if (Globals.checkPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                openPDFFragment();
                loadWebView();
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    public void loadComplete(int nbPages) {

    }
}
