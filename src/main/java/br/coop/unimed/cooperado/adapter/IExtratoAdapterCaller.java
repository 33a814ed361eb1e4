/*
 * Callback contract that supplies a Context and receives an ExtratoEntity.Data.Secoes row through
 * onClickExtrato.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;

import br.coop.unimed.cooperado.entity.ExtratoEntity;

public interface IExtratoAdapterCaller {

    Context getContext();
    void onClickExtrato(ExtratoEntity.Data.Secoes row);

}
