/*
 * Response holding flags and phone lists for SOS, AloDr and SAMU plus a list of Prestadores. The
 * int constants 0 to 6 name item kinds, and each Prestadores starts with option 2, which is
 * PRESTADOR.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class UrgenciaEntity {
    public static final int SOS = 0;
    public static final int ALO_DR = 1;
    public static final int PRESTADOR = 2;
    public static final int SAMU = 3;
    public static final int LABEL_PRESTADORES = 4;
    public static final int LABEL_GPS_DESATIVADO = 5;
    public static final int LABEL_NENHUM_PRESTADOR = 6;

    public int Result;
    public String Message;
    public Data Data;

    /**
     * Sets all three fields at once, so a response can be assembled without parsing.
     */
    public UrgenciaEntity(int result, String message, Data data){
        Result = result;
        Message = message;
        Data = data;
    }

    public static class Data {
        /**
         * Inside Data, SOS and SAMU refer to these boolean fields, which hide the int constants of
         * the same name; write UrgenciaEntity.SOS to reach the constant.
         */
        public boolean SOS;
        public boolean SOSForaAreaCobertura;
        public List<String> FonesSOS;

        public boolean AloDr;
        public List<String> FonesAloDr;

        public List<Prestadores> prestadores;

        public boolean SAMU;
        public List<String> FonesSAMU;

        public Data(boolean SOS, boolean SOSForaAreaCobertura, List<String> fonesSOS, boolean aloDr, List<String> fonesAloDr, List<Prestadores> prestadores, boolean SAMU, List<String> fonesSAMU) {
            this.SOS = SOS;
            this.SOSForaAreaCobertura = SOSForaAreaCobertura;
            this.FonesSOS = fonesSOS;
            this.AloDr = aloDr;
            this.FonesAloDr = fonesAloDr;
            this.prestadores = prestadores;
            this.SAMU = SAMU;
            this.FonesSAMU = fonesSAMU;
        }

        public static class Prestadores {
            public Long id;
            public String areaAtuacao;
            public String nomeFantasia;
            public String nomePrestador;
            public String tipoRede;
            public String tipoPrestador;
            public String crm;
            public String especialidades;
            public String uf;
            public String municipio;
            public String logradouro;
            public String numero;
            public String complemento;
            public String bairro;
            public String telefone;
            public String ddd;
            public List<String> fones;
            public String favorito;
            public String urgenciaEmergencia;
            public boolean foraArea;
            /**
             * The distance is kept twice, as text in distanciaString and as a float in distancia,
             * and nothing here keeps the two in step.
             */
            public String distanciaString;
            public float distancia;
            public String latitude;
            public String longitude;

            /**
             * Defaults to 2, the value of PRESTADOR, so each new Prestadores is of that kind until
             * changed.
             */
            public int option = 2;
        }

    }
}
