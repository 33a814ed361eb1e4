package br.coop.unimed.cooperado.thread;

import android.content.Context;

/**
 * Callbacks that PostDocumentoThread uses to report an upload's outcome, including an expired
 * session, plus the Context for strings and the cache directory.
 */
public interface IPostDocumentoCaller {

    public void postDocumentoOK(String response, String tipoString);

    public void postDocumentoError(String message);

    public void postDocumentoCanceled();

    public Context getContext();

    void onSessionExpired();
}
