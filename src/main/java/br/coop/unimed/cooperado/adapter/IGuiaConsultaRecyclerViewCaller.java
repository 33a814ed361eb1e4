/*
 * Callback contract that receives the int position passed to onClickGuia.
 */
package br.coop.unimed.cooperado.adapter;

public interface IGuiaConsultaRecyclerViewCaller {

    void onClickGuia(int position);

}
