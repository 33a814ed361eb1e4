package br.coop.unimed.cooperado.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Base64 file encoding/decoding, MIME types, bitmap rotation and file clean-up.
 */
public class FileHelper {

    /**
     * Whole file content as base64 on a single line (no line breaks).
     */
    public static String encodeFileToBase64Binary(String caminho) throws IOException {
        File file = new File(caminho);
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int lidos = 0;
            while (lidos < bytes.length) {
                int n = in.read(bytes, lidos, bytes.length - lidos);
                if (n < 0)
                    throw new IOException("Leitura incompleta de " + caminho);
                lidos += n;
            }
        } finally {
            in.close();
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Decodes base64 (line breaks and a "data:...;base64," prefix are accepted) into file,
     * creating its folder and replacing any previous content.
     */
    public static void saveFileBase64(String base64, File file) throws IOException {
        if (TextUtils.isEmpty(base64))
            throw new IOException("Arquivo sem conteúdo");

        int virgula = base64.indexOf(',');
        if (base64.startsWith("data:") && virgula > 0)
            base64 = base64.substring(virgula + 1);

        byte[] bytes;
        try {
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("Conteúdo base64 inválido", e);
        }

        File dir = file.getParentFile();
        if (dir != null && !dir.exists())
            dir.mkdirs();

        OutputStream out = new FileOutputStream(file, false);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /**
     * MIME type for a file name, path or URL ("doc.pdf", "https://x/y/doc.pdf?v=1"), taken from its
     * extension. A value that already is a MIME type ("application/pdf") is returned as it is.
     * Null when empty or unknown.
     */
    public static String getMimeType(String arquivo) {
        if (TextUtils.isEmpty(arquivo))
            return null;

        String valor = arquivo.trim();
        String extensao = extensao(valor);
        String mimeType = FileUtilsHelper.getMimeTypeFromExtension(extensao);

        // "application/pdf" has no extension and "application/vnd.ms-excel" an unknown one, while
        // "image/foto.jpg" is a path.
        if (mimeType == null && !valor.contains("://")
                && valor.matches("(?i)(application|audio|font|image|message|model|multipart|text|video)/[a-z0-9.+_-]+"))
            return valor.toLowerCase(Locale.ROOT);

        return mimeType;
    }

    private static String extensao(String valor) {
        String extensao = MimeTypeMap.getFileExtensionFromUrl(valor);
        if (TextUtils.isEmpty(extensao)) {
            // getFileExtensionFromUrl gives up on names with spaces or other unusual characters
            String nome = valor;
            int fim = nome.indexOf('?');
            if (fim >= 0)
                nome = nome.substring(0, fim);
            int ponto = nome.lastIndexOf('.');
            if (ponto >= 0 && ponto > nome.lastIndexOf('/'))
                extensao = nome.substring(ponto + 1);
        }
        return extensao;
    }

    /**
     * Copy of src rotated clockwise by graus degrees.
     */
    public static Bitmap rotateBitmap(Bitmap src, float graus) {
        if (src == null || graus % 360 == 0)
            return src;

        Matrix matrix = new Matrix();
        matrix.postRotate(graus);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Deletes the files directly inside dir whose name ends with extensao (case-insensitive, e.g.
     * ".jpg"). Sub-folders are left alone. Returns how many files were deleted.
     */
    public static int deleteFiles(File dir, String extensao) {
        if (dir == null || TextUtils.isEmpty(extensao))
            return 0;

        File[] files = dir.listFiles();
        if (files == null)
            return 0;

        String sufixo = extensao.toLowerCase(Locale.ROOT);
        int apagados = 0;
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(sufixo) && file.delete())
                apagados++;
        }
        return apagados;
    }

    /**
     * Saves the base64 PDF as nome (".pdf" added when missing) in the app's external Download
     * folder (see FileUtilsHelper.getPathTo), replacing a previous copy, and returns its absolute
     * path. Throws when the content is empty or cannot be written.
     */
    public static String salvaArquivoPDF(Context context, String nome, String base64) throws IOException {
        String arquivo = TextUtils.isEmpty(nome) ? "arquivo.pdf" : nome.trim();
        if (!arquivo.toLowerCase(Locale.ROOT).endsWith(".pdf"))
            arquivo += ".pdf";

        File file = new File(FileUtilsHelper.getPathTo(context, arquivo));
        saveFileBase64(base64, file);
        return file.getAbsolutePath();
    }
}
