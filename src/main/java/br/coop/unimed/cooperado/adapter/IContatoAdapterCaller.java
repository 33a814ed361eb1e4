/*
 * Callback contract that supplies a Context and receives a ContatoEntity.Data.CONTATOS item
 * through onClickMapa, which also gets a photo URL string, or onClickPhone.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;

import br.coop.unimed.cooperado.entity.ContatoEntity;

public interface IContatoAdapterCaller {

    Context getContext();
    void onClickMapa(ContatoEntity.Data.CONTATOS contato, String urlFoto);
    void onClickPhone(ContatoEntity.Data.CONTATOS contato);

}
