/*
 * Response listing index values. Each Data holds a numeric valor alongside a preformatted string
 * and its competencia.
 */
package br.coop.unimed.cooperado.entity;

import java.util.ArrayList;

public class MoedaEntity {

    public int Result;
    public String Message;
    public ArrayList<Data> Data;

    /**
     * Data is a non-static inner class, so building one needs an enclosing MoedaEntity instance.
     * valor and valorFomatado are set separately, and nothing keeps them in step.
     */
    public class Data {
        public long indiceId;
        public String nome;
        public double valor;
        public String valorFomatado;
        public String competencia;

        public Data(long indiceId, String nome, double valor, String valorFomatado, String competencia) {
            this.indiceId = indiceId;
            this.nome = nome;
            this.valor = valor;
            this. valorFomatado = valorFomatado;
            this.competencia = competencia;
        }
    }
}
