/*
 * Callback with onClickEndereco and onClickTelefone taking strings, onClickBeneficio taking a
 * BeneficioEntity.Data item, plus getContext.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;

import br.coop.unimed.cooperado.entity.BeneficioEntity;

public interface IBeneficioAdapterCaller {
	void onClickEndereco(String endereco);

	void onClickTelefone(String telefone);

	void onClickBeneficio(BeneficioEntity.Data item);

	Context getContext();
}
