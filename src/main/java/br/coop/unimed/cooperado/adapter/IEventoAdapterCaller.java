/*
 * Callback contract that supplies a Context and receives the EventoEntity.Data item passed to
 * onClickEvento.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;

import br.coop.unimed.cooperado.entity.EventoEntity;

public interface IEventoAdapterCaller {

    Context getContext();
    void onClickEvento(EventoEntity.Data evento);

}
