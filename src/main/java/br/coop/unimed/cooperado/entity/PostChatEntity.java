/*
 * Chat message body holding the login hash, atendimentoId, message and postId. The constructor
 * takes msg before postId.
 */
package br.coop.unimed.cooperado.entity;

public class PostChatEntity {
    public String hashLogin;
    public String atendimentoId;
    public String postId;
    public String msg;

    public PostChatEntity(String hashLogin, String atendimentoId, String msg, String postId) {
        this.hashLogin = hashLogin;
        this.atendimentoId = atendimentoId;
        this.msg = msg;
        this.postId = postId;
    }
}
