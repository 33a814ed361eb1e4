package br.coop.unimed.cooperado.helper;

import br.coop.unimed.cooperado.entity.PlanoBeneficiarioEntity;

/**
 * Beneficiary plans outcome. entity is null on failure, and mensagem then carries the error.
 */
public interface IGetPlanosBeneficiarios {

    public void onGetPlanosBeneficiarios(PlanoBeneficiarioEntity entity, String mensagem);
}
