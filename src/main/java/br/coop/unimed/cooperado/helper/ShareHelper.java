package br.coop.unimed.cooperado.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import br.coop.unimed.cooperado.R;

import java.io.File;

/**
 * Shares text or a file through the system chooser (ACTION_SEND).
 */
public class ShareHelper {

    /**
     * Shares plain text; assunto goes as the subject (used by e-mail apps) and as the chooser
     * title. Returns false when there is nothing to share or no app can receive it.
     */
    public static boolean share(Context context, String texto, String assunto) {
        if (context == null || TextUtils.isEmpty(texto))
            return false;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, texto);
        if (!TextUtils.isEmpty(assunto))
            intent.putExtra(Intent.EXTRA_SUBJECT, assunto);

        return start(context, Intent.createChooser(intent, assunto));
    }

    /**
     * Shares the file at caminho through the app's FileProvider, so it must live under one of the
     * provider's paths (the app's external files or external cache folders, where FileHelper and
     * FileUtilsHelper save). Returns false when the file is missing, outside those folders, or no
     * app can receive it.
     */
    public static boolean share(Context context, String caminho) {
        if (context == null || TextUtils.isEmpty(caminho))
            return false;

        File file = new File(caminho);
        if (!file.exists())
            return false;

        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.authorities_file_provider), file);
        } catch (IllegalArgumentException e) {
            return false;
        }

        String mimeType = FileHelper.getMimeType(file.getName());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType != null ? mimeType : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return start(context, Intent.createChooser(intent, null));
    }

    private static boolean start(Context context, Intent chooser) {
        if (!(context instanceof android.app.Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
