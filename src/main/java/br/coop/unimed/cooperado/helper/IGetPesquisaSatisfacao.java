package br.coop.unimed.cooperado.helper;

import br.coop.unimed.cooperado.entity.PesquisaSatisfacaoEntity;

/**
 * Satisfaction survey outcome. data is null when there is no survey or the request failed.
 */
public interface IGetPesquisaSatisfacao {

    public void onGetPesquisaSatisfacao(PesquisaSatisfacaoEntity.Get data);
}
