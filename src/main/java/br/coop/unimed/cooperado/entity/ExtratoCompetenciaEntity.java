/*
 * Holds a Result code, a Message and a list of Data name and value string pairs.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class ExtratoCompetenciaEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String nome;
        public String valor;

        public Data(String nome, String valor) {
            this.nome = nome;
            this.valor = valor;
        }
    }
}
