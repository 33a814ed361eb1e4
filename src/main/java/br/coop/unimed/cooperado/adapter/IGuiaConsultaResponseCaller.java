/*
 * Callback contract that takes a page number through newPage and a GuiaMedicoPrestador item
 * through onClick, or through onClickVerTodos together with an int option.
 */
package br.coop.unimed.cooperado.adapter;

import br.coop.unimed.cooperado.entity.GuiaConsultaResponseEntity;

public interface IGuiaConsultaResponseCaller {

    void newPage(int page);
    void onClick(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador geo);
    void onClickVerTodos(int option, GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador geo);

}
