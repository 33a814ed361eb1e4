/*
 * Serializable response envelope whose Data carries two lists: aporte entries with data, valor and
 * status, and extrato entries with data, descricao and valor.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class QuotaParteExtratoAporteEntity implements Serializable {
    public int Result;
    public String Message;
    public String DebugMessage;
    public Data Data;

    public static class Data implements Serializable {
        public List<Aporte> aporte;
        public List<Extrato> extrato;

        /**
         * Every field is a String, and nothing here parses or formats the values.
         */
        public class Aporte implements Serializable {
            public String data;
            public String valor;
            public String status;
        }

        public class Extrato implements Serializable {
            public String data;
            public String descricao;
            public String valor;
        }
    }
}
