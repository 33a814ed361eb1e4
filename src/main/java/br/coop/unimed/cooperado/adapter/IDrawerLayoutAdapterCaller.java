/*
 * Receives the int row id that MainButtonAdapter and MainPortalAdapter read back from the tapped
 * view's tag.
 */
package br.coop.unimed.cooperado.adapter;

public interface IDrawerLayoutAdapterCaller {

    void onClickDrawerLayout(int id);
}
