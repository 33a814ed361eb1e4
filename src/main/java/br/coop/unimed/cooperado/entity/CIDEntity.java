/*
 * Holds Result, Message and a list of codigo and descricao pairs in an inner Data class.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class CIDEntity {
    public int Result;
    public String Message;
    public List<Data> Data;

    public class Data{
        public String codigo;
        public String descricao;
    }
}
