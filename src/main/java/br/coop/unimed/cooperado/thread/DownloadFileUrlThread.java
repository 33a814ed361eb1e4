/*
 * Downloads a file for a caller on an AsyncTask and reports the outcome through
 * IDownloadFileUrlCaller, tagged with the caller's fileTag. URLs containing ".pdf", or any URL
 * when the direct flag is set, are saved straight to the given path. Other URLs are fetched as
 * JSON whose Data object carries a file name and Base64 content, which is decoded into the app's
 * external downloads folder. mTask marks a running download: new requests are dropped until
 * onPostExecute or onCancelled clears it, and the tag, flag, caller and activity fields belong to
 * that single download.
 */
package br.coop.unimed.cooperado.thread;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.HttpHelper;
import br.coop.unimed.cooperado.helper.JsonHelper;
import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFileUrlThread {

    private ProgressAppCompatActivity mActivity;

    private IDownloadFileUrlCaller mCaller = null;
    private DownloadFileUrlTask mTask = null;
    private int mFileTag = 0;
    private boolean mDireto;

    public DownloadFileUrlThread() {
    }

    /**
     * Ignored while a download is running. The fields are set before execute, so the background
     * and result steps read this request's values.
     */
    public void downloadFileUrl (ProgressAppCompatActivity activity, IDownloadFileUrlCaller caller, String fileUrl, String filePath, int fileTag, boolean direto) {

        if (mTask != null) {
            return;
        }

        mCaller = caller;
        mFileTag = fileTag;
        mDireto = direto;

        mActivity = activity;
        mTask = new DownloadFileUrlTask();
        mTask.execute(fileUrl, filePath);
    }



    private class DownloadFileUrlTask extends AsyncTask<String, Void, Object[]> {

        @Override
        protected Object[] doInBackground(String... params) {

            String fileUrl = params[0],
                    filePath = params[1],
                    errorMessage = "";

            JSONObject json = null;

            try {

                boolean success;
                HttpHelper HttpHelper = new HttpHelper();
                // The direct path writes to filePath and yields no JSON. The JSON path leaves the
                // file to be written later from the Base64 payload.
                if (fileUrl.contains(".pdf") || mDireto) {
                    success = HttpHelper.downloadFile (fileUrl, filePath);
                } else {
                    json = HttpHelper.getJsonUrl(fileUrl);
                    success = json != null;
                }

                if (!success) {
                    // The error text is read from the caller's context while still on the
                    // background thread.
                    errorMessage = mCaller.getContext().getString(R.string.http_error);
                }

            } catch (Exception e) {

                e.printStackTrace();
                errorMessage = mCaller.getContext().getString(R.string.http_error);
            }

            // Positions are fixed: 0 is the error text (empty on success), 1 the JSON or null, and
            // 2 the requested path. onPostExecute casts them back in this order.
            return new Object[] {errorMessage, json, filePath};
        }

        @Override
        protected void onPostExecute(Object[] requestResult) {

            // Finaliza o processamento da thread
            mTask = null;

            try {

                // Obtém resultado da chamada a API
                String errorMessage = (String) requestResult[0];
                JSONObject json = (JSONObject) requestResult[1];
                String filePath = (String) requestResult[2];

                // An empty error means success. A JSON body still has to be decoded, while a
                // direct download is already at filePath.
                if (TextUtils.isEmpty(errorMessage)) {

                    try {

                        if (json != null) {

                           jsonParser(json);

                        } else {

                            mCaller.downloadFileUrlOK(filePath, mFileTag);
                        }

                    } catch (Exception e) {
                        mCaller.downloadFileUrlOK(filePath, mFileTag);
                    }
                } else {

                    mCaller.downloadFileUrlNOK(errorMessage, mFileTag);
                }

            } catch (Exception e) {

                e.printStackTrace();
                // A failed cast or a throwing callback in the block above is reported as a
                // cancellation.
                mCaller.downloadFileUrlCanceled(mFileTag);
            }
        }

        @Override
        protected void onCancelled() {

            // Finaliza o processamento da thread
            mTask = null;
            // mTask was cleared just before this, so the caller may start a new download from
            // inside the callback.
            mCaller.downloadFileUrlCanceled(mFileTag);
        }
    }

    /**
     * Result 0 reports the server's "Mensagem" text. Result 1 writes Data's file64 content under
     * Data's nome and reports the absolute path. Result 99, or any other value, reports "Message".
     * Any exception, such as a missing key or a file that was not written, ends in
     * downloadFileUrlCanceled.
     */
    private void jsonParser(JSONObject json) {

        try {

            // Avalia o resultado da operação
            if (json.getInt("Result") == 0) {

                JsonHelper jsonHelper = new JsonHelper(json);
                mCaller.downloadFileUrlNOK(jsonHelper.getString("Mensagem"), mFileTag);

            } else if(json.getInt("Result") == 1) {
                JSONObject obj = json.getJSONObject("Data");
                if (obj != null) {
                    String nameFile = getNameFile(obj);
                    // saveFile returns null when nothing was written, so the next line then throws
                    // and the catch below reports a cancellation.
                    File file = saveFile(file64(obj), nameFile);

                    mCaller.downloadFileUrlOK(file.getAbsolutePath(), mFileTag);
                } else {
                    mCaller.downloadFileUrlNOK(mCaller.getContext().getString(R.string.http_error), mFileTag);
                }
            } else if (json.getInt("Result") == 99) {
                mCaller.downloadFileUrlNOK(json.getString("Message"), mFileTag);
            } else {
                mCaller.downloadFileUrlNOK(json.getString("Message"), mFileTag);
            }

        } catch (Exception e) {

            e.printStackTrace();
            mCaller.downloadFileUrlCanceled(mFileTag);
        }
    }

    /**
     * Writes to the app's external Downloads directory, or to its external cache directory when
     * that is unavailable. An existing file of the same name is deleted before writing. Any
     * exception yields null.
     */
    private File saveFile(String stringBase64, String fileName) {

        // Configura o diretório para download
        File downloadFolder = mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadFolder == null) {
            downloadFolder = mActivity.getExternalCacheDir();
        }

        // Monta o caminho e o nome do arquivo para download
        String filePath = downloadFolder.getAbsolutePath() + "/" + fileName;
        File destinationFile = new File(filePath);
        try {
            String folderPath = downloadFolder.getCanonicalPath();
            // The name must resolve inside the folder. For the name "../x.pdf", the canonical path
            // is the folder's parent plus x.pdf, which fails this prefix test, so null is returned
            // and nothing is written.
            if (!destinationFile.getCanonicalPath().startsWith(folderPath + File.separator)) {
                return null;
            }
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            FileHelper.saveFileBase64(stringBase64, destinationFile);
            return destinationFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when there is no Data object; otherwise the "nome" value as JsonHelper returns
     * it.
     */
    private String getNameFile(JSONObject result) {

        if (result != null) {

            // Instancia um helper para manipulação segura do json de retorno
            JsonHelper jsonHelper = new JsonHelper(result);

            // Monta o objeto a ser persistido
            return jsonHelper.getString("nome");
        }

        return null;
    }

    /**
     * Same lookup as getNameFile, but for the "file64" Base64 content.
     */
    private String file64(JSONObject result) throws JSONException {

        if (result != null) {

            // Instancia um helper para manipulação segura do json de retorno
            JsonHelper jsonHelper = new JsonHelper(result);

            // Monta o objeto a ser persistido
            return jsonHelper.getString("file64");
        }

        return null;
    }
}
