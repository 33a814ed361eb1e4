/*
 * Holds a monthly consultation indicator: for each period, the current value, the reference value
 * and a colour string, plus three numeric level constants.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class IndicadorConsultaMensalEntity implements Serializable {

    public String Message;
    public int Result;
    public List<Data> Data;
    private static final long serialVersionUID = -6428771343362540159L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 8437079917278707432L;
        public String competencia;
        public String valorAtual;
        public String valorRefer;
        public String cor;

        /**
         * The parameters come in the order competencia, valorRefer, valorAtual, cor, with the
         * reference before the current value, which is the reverse of the field order. Callers
         * must follow the parameter list.
         */
        public Data(String competencia, String valorRefer, String valorAtual, String cor) {
            this.competencia = competencia;
            this.valorRefer = valorRefer;
            this.valorAtual = valorAtual;
            this.cor = cor;
        }
    }

    /**
     * Levels numbered 1 to 3, with VERDE lowest and VERMELHO highest.
     */
    public static final int VERMELHO = 3;
    public static final int AMARELO  = 2;
    public static final int VERDE    = 1;
}
