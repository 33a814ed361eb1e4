/*
 * Callback contract with two handlers, onClick and onClickDelete, each receiving a
 * NoticiaEntity.Data.Comentarios item.
 */
package br.coop.unimed.cooperado.adapter;

import br.coop.unimed.cooperado.entity.NoticiaEntity;

public interface IComentarAdapterCaller {

    void onClick(NoticiaEntity.Data.Comentarios noticia);

    void onClickDelete(NoticiaEntity.Data.Comentarios comentario);

}
