/*
 * Response from starting a chat. Result and Message carry the status, and Data holds the
 * atendimentoId, the queue position and the online flag.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;

public class IniciarChatEntity implements Serializable {
    private static final long serialVersionUID = -4456531107496400443L;
    public int Result;
    public String Message;
    public Data Data;
    /**
     * Data is a non-static inner class, so creating one needs an enclosing IniciarChatEntity
     * instance.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = -5960336505132159982L;
        public long atendimentoId;
        public int posicaoFila;
        public boolean online;

        /**
         * posicaoFila is not a parameter, so it stays 0 until it is assigned.
         */
        public Data(long atendimentoId, boolean online) {
            this.atendimentoId = atendimentoId;
            this.online = online;
        }
    }
}
