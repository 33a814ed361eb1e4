/*
 * Callback contract that supplies a Context and receives an ExtratoMesAnoEntity.Data.Secoes row
 * through onClickExtrato.
 */
package br.coop.unimed.cooperado.adapter;

import android.content.Context;

import br.coop.unimed.cooperado.entity.ExtratoMesAnoEntity;

public interface IExtratoMesAnoAdapterCaller {

    Context getContext();
    void onClickExtrato(ExtratoMesAnoEntity.Data.Secoes row);

}
