/*
 * Points summary. Data holds the overall maximum and balance with their titles, broken down into
 * Eixos, and each Eixos holds its own maximum, balance and Itens. Every figure is kept as a
 * string, and each level is filled through its constructor.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class PontosEntity {
    public int Result;
    public String Message;
    public Data Data;

    public PontosEntity(int result, String message, Data data) {
        Result = result;
        Message = message;
        Data = data;
    }

    /**
     * Data, Eixos and Itens are non-static inner classes. An Itens therefore needs an Eixos, which
     * needs a Data, which needs a PontosEntity, as in entity.new Data(...) followed by data.new
     * Eixos(...).
     */
    public class Data{
        public String maximoTitulo;
        public String maximoPontos;
        public String saldoTitulo;
        public String saldoPontos;
        public List<Eixos> eixos;

        public Data(String maximoTitulo, String maximoPontos, String saldoTitulo, String saldoPontos, List<Eixos> eixos) {
            this.maximoTitulo = maximoTitulo;
            this.maximoPontos = maximoPontos;
            this.saldoTitulo = saldoTitulo;
            this.saldoPontos = saldoPontos;
            this.eixos = eixos;
        }

        public class Eixos{
            public String eixoTitulo;
            public String eixoMaximoTitulo;
            public String eixoMaximo;
            public String eixoSaldoTitulo;
            public String eixoSaldo;
            public List<Itens> itens;

            /**
             * itens stores the given list reference, so later changes to that list show through
             * this Eixos.
             */
            public Eixos(String eixoTitulo, String eixoMaximoTitulo, String eixoMaximo, String eixoSaldoTitulo, String eixoSaldo, List<Itens> itens) {
                this.eixoTitulo = eixoTitulo;
                this.eixoMaximoTitulo = eixoMaximoTitulo;
                this.eixoMaximo = eixoMaximo;
                this.eixoSaldoTitulo = eixoSaldoTitulo;
                this.eixoSaldo = eixoSaldo;
                this.itens = itens;
            }

            public class Itens{
                public String itemTitulo;
                public String itemMaximo;
                public String itemSaldo;

                public Itens(String itemTitulo, String itemMaximo, String itemSaldo) {
                    this.itemTitulo = itemTitulo;
                    this.itemMaximo = itemMaximo;
                    this.itemSaldo = itemSaldo;
                }
            }
        }
    }
}
