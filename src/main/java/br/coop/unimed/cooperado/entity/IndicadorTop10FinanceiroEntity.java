/*
 * Holds a list of exams with current and reference values and a colour string, plus level
 * constants with the same values as IndicadorConsultaMensalEntity.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class IndicadorTop10FinanceiroEntity implements Serializable {

    public String Message;
    public int Result;
    public List<Data> Data;
    private static final long serialVersionUID = -9170367286337232727L;

    /**
     * Inner, not static, with no declared constructor, so creating one in code needs an enclosing
     * IndicadorTop10FinanceiroEntity instance.
     */
    public class Data implements Serializable {
        public String exame;
        public String valorAtual;
        public String valorRefer;
        public String cor;
        private static final long serialVersionUID = -6746887116144890006L;
    }

    public static final int VERMELHO = 3;
    public static final int AMARELO  = 2;
    public static final int VERDE    = 1;
}
