/*
 * Callback contract that takes a page number through newPage and a GuiaConsultaEntity.Data item
 * through onClick, onClickFavorito and onClickAgenda.
 */
package br.coop.unimed.cooperado.adapter;

import br.coop.unimed.cooperado.entity.GuiaConsultaEntity;

public interface IGuiaConsultaCaller {

    void newPage(int page);
    void onClick(GuiaConsultaEntity.Data prestador);
    void onClickFavorito(GuiaConsultaEntity.Data prestador);
    void onClickAgenda(GuiaConsultaEntity.Data prestador);

}
