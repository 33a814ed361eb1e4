/*
 * Serializable result holding a single Data record of address strings, not a list, next to Result
 * and Message.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;

public class CEPAutocompletarEntity implements Serializable {

    private static final long serialVersionUID = 6540075396287074819L;

    public int Result;
    public String Message;
    public Data Data;

    public static class Data implements Serializable{

        public String logradouro;
        public String cidade;
        public String cep;
        public String bairro;
        public String estado;
        public String uf;

    }
}
