/*
 * Registration body built from the given values, with the remaining fields filled by fixed values
 * in the constructor.
 */
package br.coop.unimed.cooperado.entity;

public class PostRegistrarEntity {
    public String hashLogin;
    public long pessoaId;
    public long coopId;
    public String nome;
    public String email;
    public String cpf;
    public String dtNasc;
    public String fone;
    public String celular;
    public String cns;
    public String idExterno;
    public String matricula;
    public String login;
    public String senha;

    public PostRegistrarEntity(String hashLogin, String nome, String email, String cpf, String matricula, String senha, String dtNasc, String fone, String celular) {
        this.hashLogin = hashLogin;

        // pessoaId and coopId are not parameters, so every instance starts with pessoaId 0 and
        // coopId 4 until they are reassigned.
        pessoaId = 0;
        coopId = 4;

        this.nome = nome;
        this.email = email;
        this.cpf = cpf;
        this.dtNasc = dtNasc;
        this.fone = fone;
        this.celular = celular;

        cns = "";
        idExterno = "";

        this.matricula = matricula;
        // At construction, login is copied from matricula.
        login = matricula;
        this.senha = senha;
    }
}
