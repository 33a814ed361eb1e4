/*
 * Callback passing one clicked AutorizacaoEntity.Data item to the listener.
 */
package br.coop.unimed.cooperado.adapter;

import br.coop.unimed.cooperado.entity.AutorizacaoEntity;

public interface IAutorizacoesCaller {
	public void onClick(AutorizacaoEntity.Data item);
}
