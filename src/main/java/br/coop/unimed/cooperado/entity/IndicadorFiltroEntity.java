/*
 * Holds the filter options for indicator queries. Data groups lists of periods (competencias),
 * years and specialties, each entry an id/name pair set through its constructor.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class IndicadorFiltroEntity implements Serializable {

    public String Message;
    public int Result;
    public Data Data;

    public static class Data implements Serializable {

        public List<Competencia> competencias;
        public List<Ano> anos;
        public List<Especialidade> especialidades;

        /**
         * Stores the three lists as given, without copying them.
         */
        public Data(List<Competencia> competencias, List<Ano> anos, List<Especialidade> especialidades) {
            this.competencias = competencias;
            this.anos = anos;
            this.especialidades = especialidades;
        }
    }

    /**
     * One selectable period, as an id/name pair.
     */
    public static class Competencia implements Serializable {
        public String id;
        public String nome;

        public Competencia(String id, String nome) {
            this.id = id;
            this.nome = nome;
        }
    }

    /**
     * One selectable year, with the same id/name shape as Competencia. It is a separate type so
     * the lists cannot be mixed.
     */
    public static class Ano implements Serializable {
        public String id;
        public String nome;

        public Ano(String id, String nome) {
            this.id = id;
            this.nome = nome;
        }
    }

    /**
     * One selectable specialty, again as an id/name pair.
     */
    public static class Especialidade implements Serializable {
        public String id;
        public String nome;

        public Especialidade(String id, String nome) {
            this.id = id;
            this.nome = nome;
        }
    }

}
