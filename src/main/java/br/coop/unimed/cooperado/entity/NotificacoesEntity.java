/*
 * Notification list response. Result and Message give the status, and Data holds one record per
 * alert with its date, title, text, navegacao string and read flag.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class NotificacoesEntity implements Serializable {
    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {
        public long alertaId;
        public String dtAlerta;
        public String titulo;
        public String alerta;
        /**
         * navegacao is stored as a plain string here. The Navegacao class below is a separate
         * structured form with id, name and navId.
         */
        public String navegacao;
        // Indica se o usuário já leu a notificação
        public boolean lido;

        public Data(long alertaId, String dtAlerta, String titulo, String alerta, String navegacao, boolean lido) {
            this.alertaId = alertaId;
            this.dtAlerta = dtAlerta;
            this.titulo = titulo;
            this.alerta = alerta;
            this.navegacao = navegacao;
            this.lido = lido;
        }

        /**
         * Has the same fields and serialVersionUID as NavegacaoEntity but is a distinct class, so
         * serialized instances of one do not deserialize as the other.
         */
        public static class Navegacao implements Serializable {
            private static final long serialVersionUID = -4778906106139018029L;

            public int id;
            public String name;
            public long navId;

            public Navegacao(int id, String name, long navId) {
                this.id = id;
                this.name = name;
                this.navId = navId;
            }
        }
    }
}
