/*
 * Callback contract that takes a page number and GuiaMedicoV3 Prestador items; onClickFavorito
 * also receives an IGuiaMedicoReturnCaller, through which the implementer reports a boolean
 * favorite state back with onReturnFavorito, and onClickVerTodos adds an int option.
 */
package br.coop.unimed.cooperado.adapter;

import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;

public interface IGuiaMedicoV3ResponseCaller {

    interface IGuiaMedicoReturnCaller{
        void onReturnFavorito(boolean favorito);
    }

    void newPage(int page);
    void onClick(GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador prestador);
    void onClickFavorito(GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador prestador, IGuiaMedicoReturnCaller callback);
    void onClickVerTodos(int option, GuiaMedicoV3Entity.ResponseV3Entity.Data.Prestador geo);

}
