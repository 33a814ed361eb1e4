/*
 * Satisfaction survey models. The outer class is a plain result with a string Data, Get describes
 * a survey as sections of name/value labels, and Post carries one answer keyed by hashLogin and
 * pesquisaId.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class PesquisaSatisfacaoEntity implements Serializable {
    public int Result;
    public String Data;
    public String Message;

    public static class Get implements Serializable {
        public int Result;
        public Data Data;
        public String Message;
        public String DebugMessage;
        public static class Data implements Serializable {
            public int pesquisaId;
            public List<Secoes> secoes;
            public static class Secoes implements Serializable {
                public String secao;
                public List<Labels> labels;
                public static class Labels implements Serializable {
                    public String nome;
                    public String valor;
                }
            }
        }
    }

    public static class Post implements Serializable {
        public String hashLogin;
        public int pesquisaId;
        /**
         * A Post created without any assignments carries nota 0, an empty comentario and both
         * flags false, rather than nulls.
         */
        public int nota = 0;
        public String comentario = "";
        public boolean cancelado = false;
        public boolean registrouLoja = false;
    }
}
