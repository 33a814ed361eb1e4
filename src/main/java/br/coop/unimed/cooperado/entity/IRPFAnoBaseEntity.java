/*
 * Holds a response with Message, a Result code and a list of base years, each with a year and a
 * display title.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class IRPFAnoBaseEntity {

    public String Message;
    public int Result;
    public List<Data> Data;

    public static class Data {

        public String ano;
        public String titulo;
    }

}
