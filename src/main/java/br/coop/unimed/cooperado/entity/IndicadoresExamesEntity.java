/*
 * Holds a doctor's exam indicators. Data bundles counts of requested exams, consultations and
 * consultations with exams as strings, a list of exams by financial impact, monthly
 * doctor-versus-specialty figures, an overall doctor-versus-average pair and the top requested
 * exams. Every nested type sets its fields through its constructor, except
 * IndicadorMedicoMensal.competenciaMes, which the constructor does not set.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class IndicadoresExamesEntity implements Serializable {

    public String Message;
    public int Result;
    public Data Data;

    public static class Data implements Serializable {

        public String numeroExamesSolicitados;
        public String numeroConsultas;
        public String numeroConsultasComExames;
        public List<ExamesImpactoFinanceiro> examesImpactoFinanceiro;
        public List<IndicadorMedicoMensal> indicadorMedicoMensal;
        public IndicadorMedico indicadorMedico;
        public List<IndicadorMedicoTopExamesSolicitados> topExamesSolicitados;

        /**
         * Assigns all seven values in parameter order and keeps the lists without copying them.
         */
        public Data(String numeroExamesSolicitados, String numeroConsultas, String numeroConsultasComExames, List<ExamesImpactoFinanceiro> examesImpactoFinanceiro, List<IndicadorMedicoMensal> indicadorMedicoMensal, IndicadorMedico indicadorMedico, List<IndicadorMedicoTopExamesSolicitados> topExamesSolicitados) {
            this.numeroExamesSolicitados = numeroExamesSolicitados;
            this.numeroConsultas = numeroConsultas;
            this.numeroConsultasComExames = numeroConsultasComExames;
            this.examesImpactoFinanceiro = examesImpactoFinanceiro;
            this.indicadorMedicoMensal = indicadorMedicoMensal;
            this.indicadorMedico = indicadorMedico;
            this.topExamesSolicitados = topExamesSolicitados;
        }
    }

    public static class ExamesImpactoFinanceiro implements Serializable {
        public String valor;
        public String exame;

        /**
         * Takes exame first and then valor, which is the reverse of the field order.
         */
        public ExamesImpactoFinanceiro(String exame, String valor) {
            this.exame = exame;
            this.valor = valor;
        }
    }

    /**
     * competenciaMes is not set by the constructor and stays null until assigned.
     */
    public static class IndicadorMedicoMensal implements Serializable {
        public String competenciaMes;
        public String competencia;
        public String valorMediaEspecialidade;
        public String valorMedico;
        public String cor;

        /**
         * Parameter order: competencia, valorMedico, valorMediaEspecialidade, cor.
         */
        public IndicadorMedicoMensal(String competencia, String valorMedico, String valorMediaEspecialidade, String cor) {
            this.competencia = competencia;
            this.valorMedico = valorMedico;
            this.valorMediaEspecialidade = valorMediaEspecialidade;
            this.cor = cor;
        }
    }

    /**
     * Float fields, unlike the string values elsewhere in this file, so the doctor's value and the
     * specialty average can be compared numerically without parsing.
     */
    public static class IndicadorMedico implements Serializable {
        public float valorMedico;
        public float valorMediaEspecialidade;

        public IndicadorMedico(float valorMedico, float valorMediaEspecialidade) {
            this.valorMedico = valorMedico;
            this.valorMediaEspecialidade = valorMediaEspecialidade;
        }
    }

    /**
     * One of the most requested exams, with its share of the total (pencentualRelacaoTotal) and
     * the doctor and specialty-average values.
     */
    public static class IndicadorMedicoTopExamesSolicitados implements Serializable {
        public String exame;
        public String pencentualRelacaoTotal;
        public String valorMedico;
        public String valorMediaEspecialidade;

        /**
         * Parameter order: exame, pencentualRelacaoTotal, valorMedico, valorMediaEspecialidade.
         */
        public IndicadorMedicoTopExamesSolicitados(String exame, String pencentualRelacaoTotal, String valorMedico, String valorMediaEspecialidade) {
            this.exame = exame;
            this.pencentualRelacaoTotal = pencentualRelacaoTotal;
            this.valorMedico = valorMedico;
            this.valorMediaEspecialidade = valorMediaEspecialidade;
        }
    }
}
