/*
 * Serializable response listing entries whose fields, all strings, include bairro, cep, endereco,
 * telefone, latitude, longitude and nmUnimed. An instance method converts its own Data into
 * GuiaMedicoEntity.Data items.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnimedMaisProximaEntity implements Serializable {

    public int Result;
    public String Message;

    public List<Data> Data;

    public static class Data implements Serializable{
        public String bairro;
        public String cdCidade;
        public String cdUnimed;
        public String cep;
        public String cidade;
        public String dsTipoPrestador;
        public String endereco;
        public String uf;
        public String latitude;
        public String longitude;
        public String nmUnimed;
        public String nroANS;
        public String site;
        public String telefone;
    }

    /**
     * Same mapping as the static helper in UnimedEntity, but it works on this object's Data and
     * labels each item with nmUnimed instead of nomeUnimedCombo. It returns an empty list when
     * Data is null or empty.
     */
    public List<GuiaMedicoEntity.Data> createGuiaMedico(){
        List<GuiaMedicoEntity.Data> result = new ArrayList<>();

        if ( Data != null && Data.size() > 0 ) {
            for (Data data : Data)
            {
                result.add(new GuiaMedicoEntity.Data(data.cdUnimed, data.nmUnimed));
            }
        }

        return result;
    }
}
