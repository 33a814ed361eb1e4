package br.coop.unimed.cooperado.helper;

import br.coop.unimed.cooperado.entity.GuiaMedicoEntity;

/**
 * Auto-complete lookup outcome. data is null when the lookup failed.
 */
public interface IGetAutoComplete {

    public void onGetAutoComplete(GuiaMedicoEntity.AutoCompleteResponse data);
}
