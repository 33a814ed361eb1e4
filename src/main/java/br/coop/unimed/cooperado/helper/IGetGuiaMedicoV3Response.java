package br.coop.unimed.cooperado.helper;

import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;

/**
 * Provider search outcome. response is null on failure, and msg then carries the error.
 */
public interface IGetGuiaMedicoV3Response {

    public void onGetGuiaMedicoV3Response(GuiaMedicoV3Entity.ResponseV3Entity response, String msg);
}
