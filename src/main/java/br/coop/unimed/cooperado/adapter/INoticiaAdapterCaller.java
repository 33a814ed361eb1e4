package br.coop.unimed.cooperado.adapter;

import android.content.Context;

import br.coop.unimed.cooperado.entity.NoticiaEntity;

public interface INoticiaAdapterCaller {

    Context getContext();
    void onClickLink(String link);
    void onClickNoticia(NoticiaEntity.Data noticia);
    void onClickComentar(NoticiaEntity.Data noticia);
    void onClickCurtir(NoticiaEntity.Data noticia);

}
