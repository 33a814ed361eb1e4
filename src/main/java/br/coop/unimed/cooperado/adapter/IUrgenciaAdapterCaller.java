package br.coop.unimed.cooperado.adapter;

import android.content.Context;

import br.coop.unimed.cooperado.entity.UrgenciaEntity;

public interface IUrgenciaAdapterCaller {

    Context getContext();
    void onClickMapa(UrgenciaEntity.Data.Prestadores prestador);
    void onClickDistancia(UrgenciaEntity.Data.Prestadores prestador);
    void onClickPhone(UrgenciaEntity.Data.Prestadores prestador);

}
