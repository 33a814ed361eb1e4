/*
 * Offline chat request holding the login hash, canalId, tipoSolicitacao, message, and the sender's
 * nome and contato. The single constructor sets them in that order.
 */
package br.coop.unimed.cooperado.entity;

public class PostChatOfflineEntity {
    public String hashLogin;
    public long canalId;
    public String tipoSolicitacao;
    public String msg;
    public String nome;
    public String contato;
    public PostChatOfflineEntity(String hashLogin, long canalId, String tipoSolicitacao, String msg, String nome, String contato) {
        this.hashLogin = hashLogin;
        this.canalId = canalId;
        this.tipoSolicitacao = tipoSolicitacao;
        this.msg = msg;
        this.nome = nome;
        this.contato = contato;
    }
}
