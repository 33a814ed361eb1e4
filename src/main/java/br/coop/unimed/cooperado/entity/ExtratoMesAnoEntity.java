/*
 * Holds a monthly statement whose Data carries two views: a list of Secoes with Eventos lines, and
 * a list of Pagtos, each with its own title, total and Secoes. All nested classes are inner, so
 * Data is created from an entity instance and Secoes, Eventos and Pagtos from a Data or Secoes
 * instance.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class ExtratoMesAnoEntity {

    public int Result;
    public String Message;
    public Data Data;

    public ExtratoMesAnoEntity(int result, String message, Data data) {
        Result = result;
        Message = message;
        Data = data;
    }

    public class Data {
        public String tituloExtrato;
        public String valorTotal;
        public List<Secoes> secoes;
        public List<Pagtos> pagtos;



        /**
         * Takes pagtos before secoes, the reverse of the field declarations; both lists are stored
         * as given.
         */
        public Data(String tituloExtrato, String valorTotal, List<Pagtos> pagtos,  List<Secoes> secoes) {
            this.tituloExtrato = tituloExtrato;
            this.valorTotal = valorTotal;
            this.pagtos = pagtos;
            this.secoes = secoes;
        }

        public class Secoes {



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

            public class Eventos {
                public long extratoId;
                public int orderId;
                public String nomeEvento;
                public String dominio;
                public int qtd;
                public String valorFormatado;
                public String tipoEvento;
                public String dtPagto;
                public String dtVecto;

                /**
                 * Arguments map one to one onto the fields; the dates and the value stay as the
                 * caller's strings and are not parsed.
                 */
                public Eventos(long extratoId, int orderId, String nomeEvento, String dominio, int qtd, String valorFormatado, String tipoEvento, String dtPagto, String dtVecto) {
                    this.extratoId = extratoId;
                    this.orderId = orderId;
                    this.nomeEvento = nomeEvento;
                    this.dominio = dominio;
                    this.qtd = qtd;
                    this.valorFormatado = valorFormatado;
                    this.tipoEvento = tipoEvento;
                    this.dtPagto = dtPagto;
                    this.dtVecto = dtVecto;
                }
            }
        }

        /**
         * Pagtos reuses Data.Secoes, so the sections under a payment have the same shape as the
         * top-level ones. Both lists are built from the same Data instance, e.g. data.new
         * Secoes(...).
         */
        public class Pagtos {
            public String tituloPagamento;
            public String valorTotal;
            public List<Secoes> secoes;

            public Pagtos(String tituloPagamento, String valorTotal, List<Secoes> secoes) {
                this.tituloPagamento = tituloPagamento;
                this.valorTotal = valorTotal;
                this.secoes = secoes;
            }

        }

    }
}
