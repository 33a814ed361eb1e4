/*
 * Uploads a document as Base64 to the server's Medico/PostDocumento endpoint on an AsyncTask and
 * reports the outcome to an IPostDocumentoCaller. postDocumento builds the request JSON and starts
 * the task. The task posts the JSON, then onPostExecute interprets the reply's Result code on the
 * UI thread. mInsertRequestTask marks a running upload, so calls made before it finishes are
 * ignored.
 */
package br.coop.unimed.cooperado.thread;

import android.os.AsyncTask;
import android.text.TextUtils;

import br.coop.unimed.cooperado.BuildConfig;
import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.helper.FileHelper;
import br.coop.unimed.cooperado.helper.HttpHelper;

import java.io.File;

import org.json.JSONObject;

public class PostDocumentoThread {

    private IPostDocumentoCaller mCaller = null;
    private PostDocumentoTask mInsertRequestTask = null;

    /**
     * The caller is stored before the task starts, because the background step reads strings from
     * its context.
     */
    public void postDocumento (IPostDocumentoCaller caller, String hashLogin, String tipoDocumento, String fileStr64) {

        if (mInsertRequestTask != null) {
            return;
        }

        mCaller = caller;

        // Monta o objeto json de envio
        JSONObject JSONObject = null;
        // A failed put is only logged. The request is still sent with the fields added before it.
        try {
            JSONObject = new JSONObject();
            JSONObject.put("hashLogin", hashLogin);
            JSONObject.put("tipoDocumento", tipoDocumento);
            JSONObject.put("fileStr64", fileStr64);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Executa a thread
        mInsertRequestTask = new PostDocumentoTask();
        mInsertRequestTask.execute(JSONObject);
    }

    private class PostDocumentoTask extends AsyncTask<JSONObject, Void, Object[]> {

        @Override
        protected Object[] doInBackground(JSONObject... params) {

            JSONObject JSONObject = params[0],
                    requestResult = null;

            String errorMessage = "";

            try {

                // Faz a chamada a API passando o json de envio
                HttpHelper HttpHelper = new HttpHelper();
                String url = BuildConfig.SERVER_URL + "Medico/PostDocumento";

                requestResult = HttpHelper.postJSON(url, JSONObject);

                // A null reply becomes the generic http_error text, which onPostExecute reports
                // through postDocumentoError.
                if (requestResult == null) {
                    errorMessage = mCaller.getContext().getString(R.string.http_error);
                }

            } catch (Exception e) {

                e.printStackTrace();
                errorMessage = mCaller.getContext().getString(R.string.http_error);
            }

            // Index 0 is the error text, empty on success, and index 1 is the reply or null.
            // onPostExecute reads them in this order.
            return new Object[] {errorMessage, requestResult};
        }

        @Override
        protected void onPostExecute(Object[] requestResult) {

            // Finaliza o processamento da thread
            mInsertRequestTask = null;

            try {

                // Obtém resultado da chamada a API
                String errorMessage = (String) requestResult[0];
                JSONObject json = (JSONObject) requestResult[1];

                if (TextUtils.isEmpty(errorMessage)) {

                    // Avalia o resultado da operacao
                    if (json.getInt("Result") == 1) {
                        String response = json.getString("Message");
                        // The type argument passed here is an empty string.
                        mCaller.postDocumentoOK(response, "");
                        // Every .jpg in the cache directory is removed, but only after the success
                        // callback has run.
                        File cacheDir = mCaller.getContext().getCacheDir();
                        FileHelper.deleteFiles(cacheDir, ".jpg");
                    } else if(json.getInt("Result") == 99){
                        mCaller.onSessionExpired();
                    } else {
                        String errorMsg = json.getString("Message");
                        mCaller.postDocumentoError(errorMsg);
                    }

                } else {

                    mCaller.postDocumentoError(errorMessage);
                }

            } catch (Exception e) {

                e.printStackTrace();
                mCaller.postDocumentoCanceled();
            }
        }

        @Override
        protected void onCancelled() {

            // Finaliza o processamento da thread
            mInsertRequestTask = null;
            // The task field was cleared above, so the caller can start a new upload from this
            // callback.
            mCaller.postDocumentoCanceled();
        }
    }
}
