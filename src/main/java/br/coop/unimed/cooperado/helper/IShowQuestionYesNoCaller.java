package br.coop.unimed.cooperado.helper;

import android.content.Context;

/**
 * Receives the answer to ShowQuestionYesNo, with the tag and data given to the dialog.
 */
public interface IShowQuestionYesNoCaller {

    public void onShowQuestionYes(int tag, Object data);

    public void onShowQuestionNo(int tag, Object data);

    public Context getContext();
}
