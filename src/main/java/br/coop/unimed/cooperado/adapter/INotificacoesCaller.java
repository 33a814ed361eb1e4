package br.coop.unimed.cooperado.adapter;

import br.coop.unimed.cooperado.entity.NotificacoesEntity;

public interface INotificacoesCaller {

    void onClickLida(NotificacoesEntity.Data notificacao);
    void onClickNaoLida(NotificacoesEntity.Data notificacao);

}
