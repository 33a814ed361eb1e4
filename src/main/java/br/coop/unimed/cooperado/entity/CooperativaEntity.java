/*
 * Serializable list of Data entries with coopId, nome, cidadeId and lon and lat strings, plus a
 * static converter to GuiaMedicoEntity.Data.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CooperativaEntity implements Serializable {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable{
        public long coopId;
        public String nome;
        public String cidadeId;
        public String lon;
        public String lat;
    }

    /**
     * Because it is static, it reads the list it is given and not this.Data. A coopId of 12
     * becomes id "12", and each source object is passed along as the third argument. A null list
     * gives an empty result.
     */
    public static List<GuiaMedicoEntity.Data> createListFiltro(List<Data> data) {
        List<GuiaMedicoEntity.Data> retorno = new ArrayList<>();
        if(data != null){
            for (Data obj : data) {
                retorno.add(new GuiaMedicoEntity.Data(String.valueOf(obj.coopId), obj.nome, obj));
            }
        }
        return retorno;
    }
}
