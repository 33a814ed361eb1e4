/*
 * Carries a provider search request: a page number, a list of Filters field and value pairs, a Geo
 * point, a type string, an order string and an area-limit flag. String constants supply values for
 * type and order and keys for filter fields, and getFilter reads a filter's value back by its
 * field key.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class GuiaConsultaRequestEntity implements Serializable {

    public static final String TIPO_PESQUISA_SIMPLES = "SIMPLE";
    public static final String TIPO_PESQUISA_AVANCADA = "ADVANCED";

    public static final String TIPO_ORDENACAO_SCORE = "SCORE";
    public static final String TIPO_ORDENACAO_DISTANCIA_ASC = "DISTANCIA_ASC";

    public static final String KEY_CIDADE = "CIDADE";
    public static final String KEY_ESTADO = "ESTADO";
    public static final String KEY_CD_UNIMED = "CD_UNIMED";
    public static final String KEY_PLANO = "PLANO";

    public static final String KEY_REDE = "REDE";
    public static final String KEY_QUALIFICACAO = "QUALIFICACAO";

    public static final String KEY_NOME_PRESTADOR = "NOME_PRESTADOR";
    public static final String KEY_SEARCH = "SEARCH";
    public static final String KEY_BAIRRO = "BAIRRO";
    public static final String KEY_SERVICO = "SERVICO";
    public static final String KEY_TIPO_RECURSO = "TIPO_RECURSO";
    public static final String KEY_URGENCIA_EMERGENCIA = "URGENCIA_EMERGENCIA";
    public static final String KEY_ESPECIALIDADE = "ESPECIALIDADE";
    public int page;
    public List<Filters> filters;
    public Geo geo;
    public String type;

    public boolean limitarPorAreaDeAcao;

    public String order;

    /**
     * Stores the given list by reference, so later changes to it are seen by getFilter.
     */
    public GuiaConsultaRequestEntity(int page, List<Filters> filters, Geo geo, String type, boolean limitarPorAreaDeAcao, String order) {
        this.page = page;
        this.filters = filters;
        this.geo = geo;
        this.type = type;
        this.limitarPorAreaDeAcao = limitarPorAreaDeAcao;
        this.order = order;
    }

    /**
     * Latitude and longitude are kept as strings and are not parsed.
     */
    public static class Geo implements Serializable {

        public Geo(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String latitude;
        public String longitude;

    }

    public static class Filters implements Serializable {

        public String field;
        public String value;

        public Filters(String field, String value) {
            this.field = field;
            this.value = value;
        }

    }

    /**
     * Scans filters in order and returns the value of the first entry whose field equals the
     * argument, so with duplicates the earlier one wins: [(CIDADE, a), (CIDADE, b)] gives "a" for
     * KEY_CIDADE. No match, a null list or an empty list gives "", and a filter with a null field
     * throws NullPointerException.
     */
    public String getFilter(String fields) {
        if (filters != null && filters.size() > 0) {
            Iterator<Filters> iterator = filters.iterator();
            while (iterator.hasNext()) {
                Filters filter = iterator.next();
                if (filter.field.equals(fields)) {
                    return filter.value;
                }
            }
        }
        return "";
    }
}
