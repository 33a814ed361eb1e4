/*
 * Holds a provider search reply as a Result code, a Message and a list of Data records. Each
 * record has name, address, contact, registration and specialty text plus a list of Qualificacoes
 * type strings.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class GuiaConsultaEntity implements Serializable {

    /**
     * Fixed serialVersionUID values keep Java serialization compatible across builds while the
     * fields stay compatible; changing one makes previously serialized forms fail to load.
     */
    private static final long serialVersionUID = 3097100640112272832L;
    public static final int TIPO_MEDICO = 0;
    public static final int TIPO_REDE_CREDENCIADA = 1;

    public int Result;

    public String Message;

    public List<Data> Data;

    public GuiaConsultaEntity(int result, String message, List<Data> data) {
        Result = result;
        Message = message;
        Data = data;
    }

    public static class Qualificacoes implements Serializable {

        private static final long serialVersionUID = -720567517143849632L;

        public String tipo;

    }

    /**
     * Data is a non-static inner class, so serializing it also writes its enclosing
     * GuiaConsultaEntity, which works only because that class is Serializable too.
     */
    public class Data implements Serializable {

        private static final long serialVersionUID = 6568698703685496592L;

        public String id;
        public String nomePrestador;
        public String nomeFantasia;
        public String uf;
        public String municipio;
        public String bairro;
        public String cep;
        public String numero;
        public String codigoConsultorio;
        public String telefone;
        public String ddd;
        public String complemento;
        public List<Qualificacoes> qualificacoes;
        public String favorito;
        public String urgenciaEmergencia;
        public String crm;
        public String especialidades;
        public String logradouro;
        public String tipoRede;
        public String areaAtuacao;
        public String tipoPrestador;

    }

}
