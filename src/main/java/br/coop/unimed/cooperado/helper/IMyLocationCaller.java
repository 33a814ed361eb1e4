package br.coop.unimed.cooperado.helper;

/**
 * MyLocationBusiness outcomes: localizacaoAtualOk when a new position is known, enderecoOk when
 * the address of that position has been resolved.
 */
public interface IMyLocationCaller {

    public void localizacaoAtualOk();

    public void enderecoOk();
}
