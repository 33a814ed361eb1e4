/*
 * Form body of cidadeIBGE, telefone, mensagem and servicoId. All four are strings set by the
 * constructor, servicoId included.
 */
package br.coop.unimed.cooperado.entity;

public class PostFormSemIntegracaoEntity {
    public String cidadeIBGE;
    public String telefone;
    public String mensagem;
    public String servicoId;

    public PostFormSemIntegracaoEntity(String cidadeIBGE, String telefone, String mensagem, String servicoId) {
        this.cidadeIBGE = cidadeIBGE;
        this.telefone = telefone;
        this.mensagem = mensagem;
        this.servicoId = servicoId;
    }
}
