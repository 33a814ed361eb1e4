package br.coop.unimed.cooperado.helper;

import android.content.Context;

/**
 * Receives the row chosen in ShowDialogListIcon, with the data and tag given to the dialog.
 */
public interface IShowDialogListCaller {

    public void onShowSelectedIndex(int index, String text, Object data, int tag);

    public Context getContext();
}
