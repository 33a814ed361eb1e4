/*
 * Response envelope whose Data carries the versao and pdf fields as strings.
 */
package br.coop.unimed.cooperado.entity;

public class TermoAceitoEntity {
    public int Result;
    public String Message;
    public Data Data;

    public class Data {
        public String versao;
        public String pdf;
    }
}
