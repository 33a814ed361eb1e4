package br.coop.unimed.cooperado.helper;

import br.coop.unimed.cooperado.entity.GuiaMedicoV3Entity;

/**
 * Provider detail outcome. response is null on failure, and msg then carries the error.
 */
public interface IGetGuiaMedicoPrestadorV3Response {

    public void onGetGuiaMedicoV3DetalheResponse(GuiaMedicoV3Entity.ResponseV3DetalheEntity response, String msg);
}
