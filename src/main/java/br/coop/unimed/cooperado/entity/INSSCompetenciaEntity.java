/*
 * Holds a response with Message, a Result code and a list of id/name pairs, each filled through
 * Data's constructor.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class INSSCompetenciaEntity {

    public String Message;
    public int Result;
    public List<Data> Data;

    public static class Data {

        public String id;
        public String nome;

        public Data(String id, String nome) {
            this.id = id;
            this.nome = nome;
        }
    }

}
