/*
 * Production list response. Each Data is one performed procedure, with the patient's name, nrGuia,
 * procedure id and name, date, quantity and value.
 */
package br.coop.unimed.cooperado.entity;

import java.util.ArrayList;

public class ProducaoEntity {
    public int Result;
    public String Message;
    public ArrayList<Data> Data;
    /**
     * Data is a non-static inner class, so building one needs an enclosing ProducaoEntity.
     * quantidade and valor are strings, so any arithmetic must parse them first.
     */
    public class Data {
        public long producaoId;
        public String nomePaciente;
        public String nrGuia;
        public long procedimentoId;
        public String nomeProcedimento;
        public String dtRealizacao;
        public String quantidade;
        public String valor;
        public Data(long producaoId, String nomePaciente, String nrGuia, long procedimentoId, String nomeProcedimento, String dtRealizacao, String quantidade, String valor) {
            this.producaoId = producaoId;
            this.nomePaciente = nomePaciente;
            this.nrGuia = nrGuia;
            this.procedimentoId = procedimentoId;
            this.nomeProcedimento = nomeProcedimento;
            this.dtRealizacao = dtRealizacao;
            this.quantidade = quantidade;
            this.valor = valor;
        }
    }
}
