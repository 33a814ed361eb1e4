/*
 * Pairs the login hash with the alertaId of one alert, both set by the constructor.
 */
package br.coop.unimed.cooperado.entity;

public class NotificacaoResponseEntity  {
    public String hashLogin;
    public long alertaId;

    public NotificacaoResponseEntity(String hashLogin, long alertaId) {
        this.hashLogin = hashLogin;
        this.alertaId = alertaId;
    }
}
