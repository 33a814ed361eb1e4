/*
 * Groups the password payloads: a serializable Request with coopId, matricula, senha and token, a
 * Response whose Data is a single String, and Logado with senhaAtual and novaSenha.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;

public class ResetarSenhaEntity {

    public static class Request implements Serializable {
        public String coopId;
        public String matricula;
        public String senha;
        public String token;
    }

    public class Response {
        public int Result;
        public String Message;
        public String Data;
    }

    public static class Logado implements Serializable{
        public String senhaAtual;
        public String novaSenha;
    }

}
