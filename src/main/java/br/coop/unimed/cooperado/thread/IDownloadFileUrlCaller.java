package br.coop.unimed.cooperado.thread;

import android.content.Context;

/**
 * Callbacks that DownloadFileUrlThread uses to report success, server errors or cancellation, plus
 * the Context it reads strings from.
 */
public interface IDownloadFileUrlCaller {

    public void downloadFileUrlOK (String filePath, int fileTag);

    public void downloadFileUrlNOK (String message, int fileTag);

    public void downloadFileUrlCanceled (int fileTag);

    public Context getContext();
}
