package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class RecuperarSenhaEntity {

    /**
     * Request fields for the password recovery call: coopId, login and tipoEmail; the unblock call
     * sends the new senha.
     */
    public static class Request implements Serializable {
        public String coopId;
        public String login;
        public String tipoEmail;
        public String senha;
    }

    public class Response {
        public int Result;
        public String Message;
        public String DebugMessage;
        public List<Data> Data;

        /**
         * Only Result, Message and Data are taken; DebugMessage stays null.
         */
        public Response(int result, String message, List<Data> data) {
            Result = result;
            Message = message;
            Data = data;
        }

        public class Data {
            public String tipoEmail;
            public String email;

            public Data(String tipoEmail, String email) {
            }
        }
    }
}
