/*
 * Shows a local PDF file in a PDFView, or a no-records label when no path is given, and can also
 * hand a local file to another app through ACTION_VIEW. The views are bound in onCreateView, so
 * displayPdf and clearPDF must only be called after the view exists.
 */
package br.coop.unimed.cooperado.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.ShowWarningMessage;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;

public class PDFFragment extends Fragment {

    private TextView mNenhumRegistro;
    private PDFView pdfView;

    public PDFFragment() {
        // Required empty public constructor
    }

    public static PDFFragment newInstance() {
        PDFFragment fragment = new PDFFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pdf, container, false);
        mNenhumRegistro = (TextView) v.findViewById(R.id.txt_nenhum_registro);
        pdfView = (PDFView) v.findViewById(R.id.pdfview);
        return v;
    }

    /**
     * An empty or null path shows the label. A path to a file that does not exist hides the label,
     * loads nothing and never calls the listener.
     */
    public void displayPdf(String url, OnLoadCompleteListener onLoadCompleteListener) {
        if (TextUtils.isEmpty(url)) {
            mNenhumRegistro.setVisibility(View.VISIBLE);
        } else {
            mNenhumRegistro.setVisibility(View.GONE);
            File file = new File(url);
            if (file.exists()) {
                try {
                    pdfView.setVisibility(View.VISIBLE);
                    pdfView.fromFile(file).load();
                    pdfView.fromFile(file).onLoad(onLoadCompleteListener).load();
                } catch (Exception e) {
                    // On failure the listener still gets loadComplete(0), so a caller waiting for
                    // the load is told it finished with zero pages.
                    Log.i("", String.valueOf(e.getMessage()), e);
                    if (onLoadCompleteListener != null) {
                        onLoadCompleteListener.loadComplete(0);
                    }
                }
            }
        }
    }

    /**
     * Releases the document held by the view and redraws it empty.
     */
    public void clearPDF() {
        pdfView.recycle();
        pdfView.invalidate();
    }

    /**
     * The text after the last slash is used only to check that the path does not end in "/":
     * "/data/doc.pdf" gives "doc.pdf" and continues, while "/data/" gives "" and nothing opens. A
     * missing file is ignored without any message.
     */
    public void openFile(String url) {
        String extension = url.toString();
        if (!TextUtils.isEmpty(extension)) {
            int index = extension.lastIndexOf("/");
            if (index > -1) {
                extension = extension.substring(index + 1);
            }
        }
        if (!TextUtils.isEmpty(extension)) {
            File file = new File(url);
            if (file.exists()) {
                try {
                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type comes from the file name; any exception while building or
                    // starting the intent is shown to the user as a warning dialog with the
                    // exception message.
                    intent.setDataAndType(uri, FileHelper.getMimeType(file.getName()));
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    new ShowWarningMessage(getActivity(), getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning, e.getMessage());
                }
            }
        }
    }
}
