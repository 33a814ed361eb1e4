/*
 * Callback with onClick for one GuiaMedicoEntity.Data item and onClickList for several, each with
 * text and type.
 */
package br.coop.unimed.cooperado.adapter;

import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;

import java.util.List;

public interface IAbstractFiltroCaller {
	public void onClick(GuiaMedicoEntity.Data item, String text, int type);
	public void onClickList(List<GuiaMedicoEntity.Data> items, String text, int type);
}
