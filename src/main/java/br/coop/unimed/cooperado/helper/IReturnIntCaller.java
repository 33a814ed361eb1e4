package br.coop.unimed.cooperado.helper;

/**
 * Receives an int result, such as the id of a created entity (-1 on failure).
 */
public interface IReturnIntCaller {

    public void onReturnInt(int value);
}
