/*
 * Holds one login outcome. setResult stores the success flag and the LoginEntity together, and the
 * getters read them back.
 */
package br.coop.unimed.cooperado.domain;

import br.coop.unimed.cooperado.entity.LoginEntity;

public class LoginEB {
    private LoginEntity login;
    private boolean sucesso;

    public boolean getSucesso() {
        return sucesso;
    }

    public LoginEntity getLogin() {
        return login;
    }

    /**
     * Reads Message from the stored login, so it throws NullPointerException until setResult has
     * supplied a non-null login.
     */
    public String getMensagem() {
        return login.Message;
    }

    public void setResult(boolean sucesso, LoginEntity login) {
        this.sucesso = sucesso;
        this.login = login;
    }
}
