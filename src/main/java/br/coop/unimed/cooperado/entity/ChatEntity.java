/*
 * Holds Result, Message and a list of chat entries, each built by one of two constructors.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class ChatEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public long postId;
        public String data;
        public String hora;
        public String msg;
        public boolean atendente;
        public String nome;
        public boolean msgInicial;

        /**
         * Sets every field except msgInicial, which stays false.
         */
        public Data(long postId, String data, String hora, String msg, boolean atendente, String nome) {
            this.postId = postId;
            this.data = data;
            this.hora = hora;
            this.msg = msg;
            this.atendente = atendente;
            this.nome = nome;
        }

        /**
         * Sets only data, hora, msg and msgInicial; postId stays 0, atendente false and nome null.
         */
        public Data(String data, String hora, String msg, boolean msgInicial) {
            this.data = data;
            this.hora = hora;
            this.msg = msg;
            this.msgInicial = msgInicial;
        }
    }


}
