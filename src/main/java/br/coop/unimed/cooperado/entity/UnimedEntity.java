/*
 * Serializable response whose Data entries hold cdUnimed, cidade and estado fields, latitude and
 * longitude as strings, and display names. A static helper converts such a list into
 * GuiaMedicoEntity.Data items.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnimedEntity implements Serializable {
    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {
        public String cdUnimed;
        public String cidadeId;
        public String complemento;
        public String latitude;
        public String longitude;
        public String nomeCidade;
        public String nomeEstado;
        public String nomeUnimed;
        public String nomeUnimedCombo;
        public String uf;
    }

    /**
     * Static, so it works on any list: each entry becomes a GuiaMedicoEntity.Data of cdUnimed and
     * nomeUnimedCombo, in list order. Null or empty input gives an empty list.
     */
    public static List<GuiaMedicoEntity.Data> createGuiaMedico(List<UnimedEntity.Data> unimedList){
        List<GuiaMedicoEntity.Data> result = new ArrayList<>();

        if ( unimedList != null && unimedList.size() > 0 ) {
            for (Data data : unimedList)
            {
                result.add(new GuiaMedicoEntity.Data(data.cdUnimed, data.nomeUnimedCombo));
            }
        }

        return result;
    }
}
