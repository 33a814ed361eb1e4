/*
 * Same callbacks as IAbstractFiltroCaller: onClick takes one GuiaMedicoEntity.Data item,
 * onClickList several, both with text and type.
 */
package br.coop.unimed.cooperado.adapter;

import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;

import java.util.List;

public interface IAbstractFiltroNewCaller {
	public void onClick(GuiaMedicoEntity.Data item, String text, int type);
	public void onClickList(List<GuiaMedicoEntity.Data> items, String text, int type);
}
