/*
 * Serializable model of a list of authorization records. Each Data record carries status and date
 * strings plus nested historico and procedimentos lists. Each nested class offers both a no-arg
 * constructor and a filling constructor, so an instance can be built empty and filled field by
 * field, or built whole.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class AutorizacaoEntity implements Serializable {

    private static final long serialVersionUID = -6936284451288117254L;

    public int Result;
    public String Message;

    public List<Data> Data;

    /**
     * The third parameter, date, becomes the Data list.
     */
    public AutorizacaoEntity(int result, String message, List<Data> date) {
        this.Result = result;
        this.Message = message;
        this.Data = date;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1109112500331344409L;

        public long autorizacaoId;
        public String guia;
        public String dtSolicitacao;
        public String status;
        public long senha;
        public String dtValidadeSenha;
        public String medico;
        public String tipo;
        public String especialidade;

        public List<Historico> historico;
        public List<Procedimentos> procedimentos;

        public static class Historico implements Serializable {

            private static final long serialVersionUID = 3314995949305770313L;

            public String status;
            public String dtEvento;

            public Historico(String status, String dtEvento) {
                this.status = status;
                this.dtEvento = dtEvento;
            }

            public Historico() {

            }

        }

        public static class Procedimentos implements Serializable {

            /**
             * Holds the same value as Historico's serialVersionUID. Each class is checked against
             * its own value, so changing one does not affect the other.
             */
            private static final long serialVersionUID = 3314995949305770313L;

            public String status;
            public String nome;
            public String codigo;
            public int qtdSolicitada;
            public int qtdAutorizada;

            /**
             * Leaves codigo null; only status, nome and the two quantities are set.
             */
            public Procedimentos(String status, String nome, int qtdSolicitada, int qtdAutorizada) {
                this.status = status;
                this.nome = nome;
                this.qtdSolicitada = qtdSolicitada;
                this.qtdAutorizada = qtdAutorizada;
            }

            public Procedimentos() {

            }
        }

        /**
         * Fills every field except medico, tipo and especialidade, which stay null. The historicos
         * argument goes into historico.
         */
        public Data(long autorizacaoId, String guia, String dtSolicitacao, String status, long senha, String dtValidadeSenha, List<Historico> historicos, List<Procedimentos> procedimentos) {
            this.autorizacaoId = autorizacaoId;
            this.guia = guia;
            this.dtSolicitacao = dtSolicitacao;
            this.status = status;
            this.senha = senha;
            this.dtValidadeSenha = dtValidadeSenha;
            this.historico = historicos;
            this.procedimentos = procedimentos;
        }

        public Data() {

        }

    }
}
