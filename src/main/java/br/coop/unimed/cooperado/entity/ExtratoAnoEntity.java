/*
 * Holds a yearly statement as a nested tree: the top object pairs Result and Message with a list
 * of Data statements, each Data groups Secoes, and each Secoes groups Eventos lines. Totals and
 * amounts are kept as preformatted strings, and every level is filled through its constructor.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class ExtratoAnoEntity {


    public int Result;
    public String Message;
    public List<Data> Data;

    public ExtratoAnoEntity(int result, String message, List<Data> data) {
        Result = result;
        Message = message;
        Data = data;
    }

    public static class Data {
        public String competenciaMes;
        public String tituloExtrato;

        public Data(String competenciaMes, String tituloExtrato, String valorTotal, List<Secoes> secoes) {
            this.competenciaMes = competenciaMes;
            this.tituloExtrato = tituloExtrato;
            this.valorTotal = valorTotal;
            this.secoes = secoes;
        }
        /**
         * Leaves competenciaMes null; use the four-argument constructor when the month must be
         * set.
         */
        public Data(String tituloExtrato, String valorTotal, List<Secoes> secoes) {
            this.tituloExtrato = tituloExtrato;
            this.valorTotal = valorTotal;
            this.secoes = secoes;
        }

        public String valorTotal;
        public List<Secoes> secoes;

        public static class Secoes implements Serializable {
            public long secaoId;
            public String nomeSecao;
            public String totalSecao;
            public List<Eventos> eventos;

            public Secoes(long secaoId, String nomeSecao, String totalSecao, List<Eventos> eventos) {
                this.secaoId = secaoId;
                this.nomeSecao = nomeSecao;
                this.totalSecao = totalSecao;
                this.eventos = eventos;
            }

            /**
             * Eventos is an inner class of Secoes, so it can only be built from a Secoes instance,
             * e.g. secao.new Eventos(1L, 0, name, 2, "10,00", type). Data and Secoes are static
             * and need no outer instance.
             */
            public class Eventos implements Serializable {
                public long extratoId;
                public int orderId;
                public String nomeEvento;
                public int qtd;
                public String valorFormatado;
                public String tipoEvento;

                public Eventos(long extratoId, int orderId, String nomeEvento, int qtd, String valorFormatado, String tipoEvento) {
                    this.extratoId = extratoId;
                    this.orderId = orderId;
                    this.nomeEvento = nomeEvento;
                    this.qtd = qtd;
                    this.valorFormatado = valorFormatado;
                    this.tipoEvento = tipoEvento;
                }
            }
        }

    }
}
