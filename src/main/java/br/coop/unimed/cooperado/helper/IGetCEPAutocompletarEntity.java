package br.coop.unimed.cooperado.helper;

import br.coop.unimed.cooperado.entity.CEPAutocompletarEntity;

/**
 * CEP lookup outcome. entity is null when the lookup failed. onClickNaoSabeCEP is called when the
 * user says he does not know the CEP.
 */
public interface IGetCEPAutocompletarEntity {

    public void onGetCEPEntity(CEPAutocompletarEntity entity);

    public void onClickNaoSabeCEP();
}
