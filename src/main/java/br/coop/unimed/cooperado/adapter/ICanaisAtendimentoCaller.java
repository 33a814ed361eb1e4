/*
 * Callback contract: implementers receive the CanaisAtendimentoEntity.Data item passed to onClick.
 */
package br.coop.unimed.cooperado.adapter;

import br.coop.unimed.cooperado.entity.CanaisAtendimentoEntity;

public interface ICanaisAtendimentoCaller {

    public void onClick(CanaisAtendimentoEntity.Data canal);

}
