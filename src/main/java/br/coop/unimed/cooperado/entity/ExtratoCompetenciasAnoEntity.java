/*
 * Builds a fixed five-year list on construction, using ExtratoCompetenciaEntity.Data with the same
 * year string as both name and value.
 */
package br.coop.unimed.cooperado.entity;

import java.util.ArrayList;
import java.util.List;

public class ExtratoCompetenciasAnoEntity {

    public int Result;
    public String Message;
    public List<ExtratoCompetenciaEntity.Data> Data;

    public ExtratoCompetenciasAnoEntity() {
        initDataEntity();
    }

    public void initDataEntity() {
        Data = new ArrayList<>();
        // i runs from 0 to 4, giving "2020", "2019" and so on down to "2016"; each call replaces
        // the whole list.
        for (int i = 0; i < 5; i++) {
            Data.add(new ExtratoCompetenciaEntity.Data("" + (2020 - i), "" + (2020 - i)));
        }
    }
}
