/*
 * Serializable list of Data entries, each with canalId, nomeCanal, periodoAtendimento and an
 * online flag.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class CanaisAtendimentoEntity implements Serializable {
    private static final long serialVersionUID = -6986899313196582780L;

    public int Result;
    public String Message;
    public List<Data> Data;


    /**
     * Data has no no-arg constructor, so any instance built in code must supply all four values at
     * once.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 9113201450999431111L;

        public long canalId;
        public String nomeCanal;
        public String periodoAtendimento;
        public boolean online;

        public Data(long canalId, String nomeCanal, String periodoAtendimento, boolean online) {
            this.canalId =canalId;
            this.nomeCanal =nomeCanal;
            this.periodoAtendimento =periodoAtendimento;
            this.online =online;
        }
    }
}
