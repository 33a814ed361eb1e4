/*
 * Serializable list of Data entries (nome, uf, codigoIBGE); create converts them into
 * GuiaMedicoEntity.Data.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CidadeIBGEEntity implements Serializable {

    private static final long serialVersionUID = 6540075396287074819L;
    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable{
        public String nome;
        public String uf;
        public String codigoIBGE;
    }

    /**
     * Uses codigoIBGE as the id and "nome - uf" as the label, so nome "Santos" with uf "SP" gives
     * "Santos - SP". A null or empty Data gives an empty list.
     */
    public List<GuiaMedicoEntity.Data> create() {
        List<GuiaMedicoEntity.Data> retorno = new ArrayList<>();
        if(Data != null && Data.size() > 0){
            for (Data obj : Data) {
                retorno.add(new GuiaMedicoEntity.Data(obj.codigoIBGE, obj.nome + " - " + obj.uf));
            }
        }
        return retorno;
    }

}
