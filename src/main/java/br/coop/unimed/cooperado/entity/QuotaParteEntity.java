/*
 * Serializable response envelope with Result, Message and DebugMessage, whose Data holds cabecalho
 * item/valor pairs and periodos identified by periodoId with a nomePeriodo.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class QuotaParteEntity implements Serializable {
    public int Result;
    public String Message;
    public String DebugMessage;
    public Data Data;

    public static class Data implements Serializable {
        public List<Cabecalho> cabecalho;
        public List<Periodos> periodos;

        /**
         * Non-static inner class, so each instance belongs to an enclosing Data.
         */
        public class Cabecalho {
            public String item;
            public String valor;
        }

        public class Periodos {
            public String periodoId;
            public String nomePeriodo;
        }
    }
}
