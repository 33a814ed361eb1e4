package br.coop.unimed.cooperado.layout;

import br.coop.unimed.cooperado.entity.AtualizacaoCadastralEntity;

/**
 * Receives every check or uncheck made in a CheckBoxGroupCustom, with the position of the box and
 * the attribute the group belongs to.
 */
public interface ICheckBoxCustomCaller {
    void onClickSelect(int indice, AtualizacaoCadastralEntity.Data.attrs attrs);
}
