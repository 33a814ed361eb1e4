/*
 * Request and response shapes for parecer orders. Request opens one, Lista with its own nested
 * Request fetches a list by unimed and matricula, and Response returns a status, a Message and an
 * idEntidade.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class ParecerPedidoEntity {
    public static class Request implements Serializable {
        public long unimed;
        public long cdBeneficiario;
        public int crm;
        public int matricula;
        public String tituloPedido;
        public String especialidadeSolicitada;
    }

    /**
     * Lista uses lowercase status, message and data, unlike the Result/Message/Data wrappers
     * elsewhere in this package.
     */
    public static class Lista implements Serializable {
        public int status;
        public String message;
        public List<Data> data;

        public static class Request implements Serializable {
            public long unimed;
            public int matricula;
        }

        /**
         * statusPedido is kept as an int code, while both dates are strings.
         */
        public static class Data {
            public int idPedido;
            public String tituloPedido;
            public String dataSolicitacao;
            public String especialidadeSolicitada;
            public int statusPedido;
            public String ultimaDataStatus;
        }
    }

    public static class Response {
        public int status;
        public String Message;
        public int idEntidade;
    }
}
