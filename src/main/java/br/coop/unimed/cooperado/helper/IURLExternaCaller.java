package br.coop.unimed.cooperado.helper;

/**
 * External URL lookup outcome: url and its mimeType on success, or both null and the error
 * message otherwise.
 */
public interface IURLExternaCaller {

    public void onURLExterna(String url, String mimeType, String erro);
}
