/*
 * Callback contract whose two handlers each receive an int id together with an
 * EnvioDocumentoActivity.FotoHolder, one for a click and one for a delete.
 */
package br.coop.unimed.cooperado.adapter;

import br.coop.unimed.cooperado.EnvioDocumentoActivity;

public interface IFotoCaller {

    void onClickFoto(int id, EnvioDocumentoActivity.FotoHolder foto);
    void onClickExcluir(int id, EnvioDocumentoActivity.FotoHolder foto);
}
