/*
 * Response listing tipoId and nomeTipo pairs, which createGuiaMedico turns into
 * GuiaMedicoEntity.Data items.
 */
package br.coop.unimed.cooperado.entity;

import java.util.ArrayList;
import java.util.List;

public class TipoPrestadorEntity {
    public int Result;
    public String Message;
    public ArrayList<Data> Data;

    public static class Data {
        public String tipoId;
        public String nomeTipo;

        public Data(String tipoId, String nomeTipo) {
            this.tipoId = tipoId;
            this.nomeTipo = nomeTipo;
        }
    }

    /**
     * Keeps Data's order and returns an empty list when Data is null. Each item is built with
     * false as its third argument.
     */
    public List<GuiaMedicoEntity.Data> createGuiaMedico(){
        List<GuiaMedicoEntity.Data> result = new ArrayList<>();

        if ( Data != null ){
            for ( int i = 0 ; i < Data.size() ; i++ ){
                Data data = Data.get(i);
                GuiaMedicoEntity.Data noVal = new GuiaMedicoEntity.Data(data.tipoId, data.nomeTipo, false);
                // A null tipoId becomes the text "null" here, because String.valueOf(Object) maps
                // null that way.
                noVal.idAux = String.valueOf(data.tipoId);
                result.add(noVal);
            }
        }

        return result;
    }

}
