/*
 * Body for closing a chat. It holds the login hash and atendimentoId, with avaliacao and
 * comentario kept as strings, and the constructor sets all four.
 */
package br.coop.unimed.cooperado.entity;

public class PostEncerrarChatEntity {
    public String hashLogin;
    public String atendimentoId;
    public String avaliacao;
    public String comentario;

    public PostEncerrarChatEntity(String hashLogin, String atendimentoId, String avaliacao, String comentario) {
        this.hashLogin = hashLogin;
        this.atendimentoId = atendimentoId;
        this.avaliacao = avaliacao;
        this.comentario = comentario;
    }
}
