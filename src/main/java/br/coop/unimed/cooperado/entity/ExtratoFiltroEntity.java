/*
 * Holds a Result code, a Message and a list of name and value string pairs.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class ExtratoFiltroEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public class Data {
        public String nome;
        public String valor;
    }
}
