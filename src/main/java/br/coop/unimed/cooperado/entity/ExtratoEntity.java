/*
 * Holds one statement as a chain of inner classes: the entity owns Data, Data owns a list of
 * Secoes, and each Secoes owns a list of Eventos lines with quantity, formatted value and payment
 * and due dates as strings. None of the nested classes is static, so each level must be created
 * from an instance of the level above it.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class ExtratoEntity {

    public int Result;
    public String Message;
    public Data Data;

    public ExtratoEntity(int result, String message, Data data) {
        Result = result;
        Message = message;
        Data = data;
    }

    public class Data {
        public String tituloExtrato;
        public String valorTotal;
        public List<Secoes> secoes;

        public Data(String tituloExtrato, String valorTotal, List<Secoes> secoes) {
            this.tituloExtrato = tituloExtrato;
            this.valorTotal = valorTotal;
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
                 * Construction follows the nesting: make the entity, possibly with null data, then
                 * entity.new Data(...), data.new Secoes(...) and secao.new Eventos(...). The nine
                 * arguments map one to one onto the fields in declaration order.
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

    }
}
