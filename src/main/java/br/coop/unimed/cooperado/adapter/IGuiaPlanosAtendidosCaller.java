/*
 * Callback contract that takes a page number through newPage and a GuiaPlanosAtendidosEntity.Data
 * item through onClickLink.
 */
package br.coop.unimed.cooperado.adapter;

import br.coop.unimed.cooperado.entity.GuiaPlanosAtendidosEntity;

public interface IGuiaPlanosAtendidosCaller {

    void newPage(int page);
    void onClickLink(GuiaPlanosAtendidosEntity.Data plano);

}
