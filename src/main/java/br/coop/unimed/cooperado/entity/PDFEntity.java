/*
 * Response carrying one file as its nome, mimeType and the content held in file64.
 */
package br.coop.unimed.cooperado.entity;

public class PDFEntity {
    public int Result;
    public String Message;
    public Data Data;
    public class Data{
        public String nome;
        public String mimeType;
        public String file64;
    }
}
