/*
 * Offline chat response whose Data adds canalId to the atendimentoId, queue position and online
 * flag.
 */
package br.coop.unimed.cooperado.entity;

public class PostChatOfflineRespEntity {
    public int Result;
    public String Message;
    public Data Data;
    public class Data{
        public long atendimentoId;
        public int posicaoFila;
        public boolean online;
        public long canalId;
    }
}
