/*
 * Shows a web page in an untitled, rounded dialog. The address comes from the arguments; when none
 * is given, Globals.loadURLExterna is asked for it, and if that returns nothing the returned error
 * text is shown in place of the page. A progress bar stays visible until the first page finishes
 * loading. The accept button forwards to the caller set with setCaller, while the close icon only
 * dismisses. onDestroyView clears the WebView field so a server answer that arrives later is
 * ignored.
 */
package br.coop.unimed.cooperado.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.entity.DrawerLayoutEntity;
import br.coop.unimed.cooperado.helper.Globals;
import br.coop.unimed.cooperado.helper.IURLExternaCaller;
import br.coop.unimed.cooperado.layout.ButtonCustom;
import br.coop.unimed.cooperado.layout.TextViewCustom;

/**
 * Privacy policy page opened from TermoDialog's link. "Vamos lá" accepts the term through the
 * caller; the close icon or Back only dismisses this dialog and goes back to the term notice.
 */
public class TermoWebViewDialog extends DialogFragment {

    private static final String ARG_TERMO_ID = "termoId";
    private static final String ARG_URL = "url";

    /**
     * Held only in a field, not in the arguments, so after the framework recreates the dialog the
     * accept button does nothing until setCaller is called again.
     */
    private iResponse iResponse;
    private WebView mWebView;
    private ProgressBar mProgress;
    /**
     * Text view that takes the WebView's place when the policy address cannot be obtained.
     */
    private TextViewCustom mInformacao;

    public interface iResponse {
        void vamosLa();
    }

    public TermoWebViewDialog() {
    }

    /**
     * termoId is the LGPD term being accepted (dashboard.idTermoLGPD). url is the page to show;
     * when it is empty the policy link is asked from the server as the external URL of the
     * privacy policy service (1505).
     */
    public static TermoWebViewDialog newInstance(String termoId, String url) {
        TermoWebViewDialog dialog = new TermoWebViewDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TERMO_ID, termoId);
        args.putString(ARG_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requesting no title has to happen before the dialog receives its content view, which is
        // why it is the first step here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_termo_web_view, container, false);

        mWebView = view.findViewById(R.id.web_view);
        mProgress = view.findViewById(R.id.progress);
        mInformacao = view.findViewById(R.id.tv_informacao);

        // JavaScript and DOM storage let scripted pages render; overview mode plus the wide
        // viewport scale the page down to the dialog width.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Links stay inside the dialog instead of opening a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden after any finished page, including pages reached through
                // links, and nothing here shows it again.
                mProgress.setVisibility(View.GONE);
            }
        });

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ButtonCustom btnVamosLa = view.findViewById(R.id.button_vamos_la);
        btnVamosLa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iResponse != null)
                    iResponse.vamosLa();
            }
        });

        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners));

        // Missing arguments are treated like an empty url, so they also fall through to the server
        // lookup.
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else {
            loadUrlPolitica();
        }

        return view;
    }

    private void loadUrlPolitica() {
        // Needs an attached activity whose application object is a Globals; the answer arrives
        // asynchronously through the callback.
        Globals globals = (Globals) getActivity().getApplicationContext();
        globals.loadURLExterna(String.valueOf(DrawerLayoutEntity.ID_POLITICA_PRIVACIDADE), new IURLExternaCaller() {
            @Override
            public void onURLExterna(String url, String mimeType, String erro) {
                // The answer may arrive after the dialog was closed.
                if (!isAdded() || mWebView == null)
                    return;

                // An empty url means the lookup failed: the page and the spinner are hidden and
                // the server's error text is shown, or the generic http_error string when erro is
                // empty too.
                if (!TextUtils.isEmpty(url)) {
                    mWebView.loadUrl(url);
                } else {
                    mProgress.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                    mInformacao.setText(!TextUtils.isEmpty(erro) ? erro : getString(R.string.http_error));
                    mInformacao.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // 90% of the visible frame in both directions, so the page has room.
        Rect displayRectangle = new Rect();
        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Example: a visible frame of 1080 by 1920 pixels gives a window of 972 by 1728.
        window.setLayout((int) (displayRectangle.width() * 0.90f), (int) (displayRectangle.height() * 0.90f));
    }

    @Override
    public void onDestroyView() {
        // Nulling the field before super makes the check in the loadUrlPolitica callback drop
        // answers that arrive after the view is gone.
        mWebView = null;
        super.onDestroyView();
    }

    /**
     * May be called before or after the dialog is shown, because the button reads the field only
     * at click time.
     */
    public void setCaller(iResponse iResponse) {
        this.iResponse = iResponse;
    }
}
