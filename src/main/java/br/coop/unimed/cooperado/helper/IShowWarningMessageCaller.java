package br.coop.unimed.cooperado.helper;

/**
 * Warning dialog callbacks, each with the tag and data given to the dialog. onShowWarningMessage
 * is the OK/dismiss callback; copy and share are for dialogs that offer those actions.
 */
public interface IShowWarningMessageCaller {

    public void onShowWarningMessage(int tag, Object data);

    public void onShowWarningCopy(int tag, Object data);

    public void onShowWarningShare(int tag, Object data);
}
