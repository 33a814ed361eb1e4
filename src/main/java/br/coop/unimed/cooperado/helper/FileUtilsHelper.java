package br.coop.unimed.cooperado.helper;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File name, type, size and location helpers.
 */
public class FileUtilsHelper {

    /**
     * Types of the attachments the app exchanges, used when the system MimeTypeMap does not know
     * an extension.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("tif", "image/tiff");
        MIME_TYPES.put("tiff", "image/tiff");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("zip", "application/zip");
    }

    /**
     * "jpg" (or ".JPG") gives "image/jpeg". Null when the extension is empty or unknown.
     */
    public static String getMimeTypeFromExtension(String extensao) {
        if (TextUtils.isEmpty(extensao))
            return null;

        String ext = extensao.trim().toLowerCase(Locale.ROOT);
        if (ext.startsWith("."))
            ext = ext.substring(1);

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mimeType == null)
            mimeType = MIME_TYPES.get(ext);
        return mimeType;
    }

    /**
     * Absolute path for a file called nome in the app's external Download folder, or its external
     * cache when shared storage is unavailable (both are shareable through the FileProvider), or
     * the internal cache as a last resort. Only the last segment of nome is used, so a name cannot
     * point outside the folder. The file itself is not created.
     */
    public static String getPathTo(Context context, String nome) {
        File dir = getDiretorio(context);
        String arquivo = TextUtils.isEmpty(nome) ? "arquivo" : new File(nome).getName();
        if (TextUtils.isEmpty(arquivo))
            arquivo = "arquivo";
        return new File(dir, arquivo).getAbsolutePath();
    }

    /**
     * Size of the file in KB (1024 bytes), rounded down. 0 when the path is empty or the file
     * does not exist.
     */
    public static long getSizeFile(String caminho) {
        if (TextUtils.isEmpty(caminho))
            return 0;
        return new File(caminho).length() / 1024;
    }

    static File getDiretorio(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null)
            dir = context.getExternalCacheDir();
        if (dir == null)
            dir = context.getCacheDir();
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }
}
