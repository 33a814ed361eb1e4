/*
 * Holds plain strings in Data and converts them into GuiaMedicoEntity.Data entries.
 */
package br.coop.unimed.cooperado.entity;

import java.util.ArrayList;
import java.util.List;

public class BairroEntity {
    public int Result;
    public String Message;
    public List<String> Data;

    /**
     * Numbers entries from 1 by position, so ["A", "B"] gives ids "1" and "2". A null Data gives
     * an empty list.
     */
    public List<GuiaMedicoEntity.Data> createGuiaMedico() {
        List<GuiaMedicoEntity.Data> retorno = new ArrayList<>();
        if(this.Data != null){
            for (int x = 0; x < this.Data.size(); x++) {
                 String obj = this.Data.get(x);
                retorno.add(new GuiaMedicoEntity.Data(String.valueOf(x+1), obj, false));
            }
        }
        return retorno;
    }


}
