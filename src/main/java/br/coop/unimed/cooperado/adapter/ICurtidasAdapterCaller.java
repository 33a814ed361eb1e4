/*
 * Callback contract with two handlers, onClick and onClickDelete, each receiving a
 * NoticiaEntity.Data.Curtidas item.
 */
package br.coop.unimed.cooperado.adapter;

import br.coop.unimed.cooperado.entity.NoticiaEntity;

public interface ICurtidasAdapterCaller {

    void onClick(NoticiaEntity.Data.Curtidas curtida);

    void onClickDelete(NoticiaEntity.Data.Curtidas curtida);

}
