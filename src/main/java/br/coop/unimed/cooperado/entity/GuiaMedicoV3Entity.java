/*
 * Holds the data exchanged by a provider search, as serializable public-field classes: two request
 * shapes with simple or detailed filters, and two response shapes for a paged provider list and a
 * list of provider details. Each response carries Message, DebugMessage, a Result code and a Data
 * payload. The provider types build display strings by joining service names, specialties and
 * practice areas. Servico, Enderecos, Flags and MudancaRede are nested under the outer class, and
 * both response shapes use them, so a change to any of them affects list and detail screens alike.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class GuiaMedicoV3Entity implements Serializable {

    /**
     * Filters for the simple search. Every value is a String except urgencia, which starts as
     * false until assigned.
     */
    public static class RequestSimplesV3Entity implements Serializable {

        public String latitude;
        public String longitude;
        public String filtro;
        public String raio;
        public String pagina;
        public String qtdRegistros;
        public String plano;
        public String rede;
        public String cidade;
        public String estado;
        public String carteirinha;
        public String codUnimed;
        public boolean urgencia = false;

        /**
         * Overwrites this instance's fields with the other instance's values, field by field, but
         * never touches cidade or estado, which keep their current values. A null argument throws
         * NullPointerException at the first read.
         */
        public void add(GuiaMedicoV3Entity.RequestSimplesV3Entity entity) {
            this.latitude = entity.latitude;
            this.longitude = entity.longitude;
            this.filtro = entity.filtro;
            this.raio = entity.raio;
            this.pagina = entity.pagina;
            this.qtdRegistros = entity.qtdRegistros;
            this.plano = entity.plano;
            this.rede = entity.rede;
            this.codUnimed = entity.codUnimed;
            this.urgencia = entity.urgencia;
            this.carteirinha = entity.carteirinha;
        }

    }

    /**
     * Filters for the detailed search: the simple set plus bairro, qualificacao, servico and tipo.
     */
    public static class RequestDetalhadoV3Entity implements Serializable {

        public String latitude;
        public String longitude;
        public String filtro;
        public String raio;
        public String pagina;
        public String qtdRegistros;
        public String estado;
        public String cidade;
        public String bairro;
        public String plano;
        public String rede;
        public String qualificacao;
        public String servico;
        public String tipo;
        public String codUnimed;
        public boolean urgencia = false;
        public String carteirinha;

        /**
         * Unlike the simple request's add, this copy includes cidade and estado, so every declared
         * field is overwritten by the argument's value.
         */
        public void add(GuiaMedicoV3Entity.RequestDetalhadoV3Entity entity) {

            this.latitude = entity.latitude;
            this.longitude = entity.longitude;
            this.filtro = entity.filtro;
            this.raio = entity.raio;
            this.pagina = entity.pagina;
            this.qtdRegistros = entity.qtdRegistros;
            this.estado = entity.estado;
            this.cidade = entity.cidade;
            this.bairro = entity.bairro;
            this.plano = entity.plano;
            this.rede = entity.rede;
            this.qualificacao = entity.qualificacao;
            this.servico = entity.servico;
            this.tipo = entity.tipo;
            this.codUnimed = entity.codUnimed;
            this.urgencia = entity.urgencia;
            this.carteirinha = entity.carteirinha;
        }

    }

    public static class ResponseV3Entity implements Serializable {

        public String Message;

        public String DebugMessage;

        public int Result;

        public Data Data;

        public static class Data implements Serializable {

            public String idBusca;
            public int totalEncontrado;
            /**
             * Starts at 1 and keeps that value unless something assigns page.
             */
            public int page = 1;
            public List<Prestador> prestadores;

            /**
             * One provider row in the paged search result.
             */
            public static class Prestador implements Serializable {

                /**
                 * Set only through the constructor in this code; the other fields stay null or
                 * zero until assigned.
                 */
                public boolean progress;
                public String cdUnimedOrigem;
                public String tipoPrestadorNome;
                public String cpfCnpj;
                public String razaoSocial;
                public String cdPrestador;
                public String cdArquivo;
                public String idPrestador;
                public String nmPrestador;
                public Boolean status;
                public List<GuiaMedicoV3Entity.Servico> servicos;
                public List<GuiaMedicoV3Entity.Enderecos> enderecos;
                public String nmFantasia;
                public String rceEspecSec;
                public String rceEspecPrim;
                public String espSec;
                public String espPrim;
                public String areaSec;
                public String areaPrim;
                public String unimedCredenciada;
                public String instituicaoAcreditadora;
                public String perfilAssistencial;
                public String conselhoProf;
                public GuiaMedicoV3Entity.Flags flags;
                public String rceAtuaPrim;
                public String rceAtuaSec;
                public Double distance;
                public String titulacaoPrim;
                public String titulacaoSec;
                public String observacao;

                /**
                 * The only declared constructor, so every Prestador must be created with a
                 * progress value.
                 */
                public Prestador(boolean progress) {
                    this.progress = progress;
                }

                /**
                 * Joins service names in list order with ", ". For names "X", "Y", "Z" it gives
                 * "X, Y, Z". A null or empty list gives "".
                 */
                public String getServicosFormatados() {

                    StringBuilder servicos = new StringBuilder();

                    if(this.servicos != null && this.servicos.size() > 0) {

                        for(GuiaMedicoV3Entity.Servico item : this.servicos) {
                            // A zero length marks the first entry. An empty first name therefore
                            // leaves the builder empty, and the next name starts fresh with no
                            // leading comma. A null first name throws NullPointerException in the
                            // StringBuilder constructor, while a later null is appended as the
                            // text "null".
                            if(servicos.length() == 0) {
                                servicos = new StringBuilder(item.nome);
                            }else {
                                servicos.append(", ").append(item.nome);
                            }
                        }
                    }

                    return servicos.toString();
                }

                /**
                 * Primary specialty with rceEspecPrim attached directly after it, with no
                 * separator, then ", " and the secondary specialty with rceEspecSec attached the
                 * same way. For espPrim "A", rceEspecPrim "1" and espSec "B" the result is "A1,
                 * B". Each suffix appears only when its own specialty is non-empty. With neither
                 * specialty present the result is "".
                 */
                public String getEspecialidadesFormatadas() {

                    String especialidades = "";

                    if(this.espPrim != null && this.espPrim.length() > 0) {
                        especialidades = this.espPrim;

                        if (this.rceEspecPrim != null && this.rceEspecPrim.length() > 0) {
                            especialidades += this.rceEspecPrim;
                        }
                    }

                    // A secondary specialty with no primary becomes the whole string, so it never
                    // starts with a comma.
                    if(this.espSec != null && this.espSec.length() > 0) {

                        if(especialidades.length() > 0) {
                            especialidades += ", " + this.espSec;
                        }else {
                            especialidades = this.espSec;
                        }

                        if (this.rceEspecSec != null && this.rceEspecSec.length() > 0) {
                            especialidades += this.rceEspecSec;
                        }
                    }

                    return especialidades;
                }

                /**
                 * Same rule as the specialties, applied to areaPrim with rceAtuaPrim and areaSec
                 * with rceAtuaSec. For areaSec "B" alone the result is "B".
                 */
                public String getAreasFormatadas() {

                    String areas = "";

                    if(this.areaPrim != null && this.areaPrim.length() > 0) {
                        areas = this.areaPrim;

                        if (this.rceAtuaPrim != null && this.rceAtuaPrim.length() > 0) {
                            areas += this.rceAtuaPrim;
                        }
                    }

                    if(this.areaSec != null && this.areaSec.length() > 0) {

                        if(areas.length() > 0) {
                            areas += ", " + this.areaSec;
                        }else {
                            areas = this.areaSec;
                        }

                        if (this.rceAtuaSec != null && this.rceAtuaSec.length() > 0) {
                            areas += this.rceAtuaSec;
                        }
                    }

                    return areas;
                }

            }
        }

    }

    /**
     * Boxed Booleans, so each flag can be null as well as true or false, and an unboxing read of a
     * null flag throws NullPointerException.
     */
    public static class Flags implements Serializable {

        public Boolean flMestrado;
        public Boolean flDoutoradoPosDoutorado;
        public Boolean flResidencia;
        public Boolean flPosGraduacao;
        public Boolean flEspecialista;
        public Boolean flCertIso;
        public Boolean flCertEntidades;
        public Boolean flQualiMonitorada;
        public Boolean flProgAcreditacao;
        public Boolean flUrgEmerg;
        public Boolean flExclusaoSubst;
        public Boolean flRecursoUnimed;
        public Boolean flComunicEventos;
        public Boolean flPossuiExcecao;

    }

    /**
     * One provider address. Prestador and the detail Data both reuse this type.
     */
    public static class Enderecos implements Serializable {

        public String id;
        /**
         * Primitive, so it reads 0.0 when unset, while latitude and longitude are boxed and may be
         * null.
         */
        public double distancia;
        public String descricao;
        public String num;
        public String complemento;
        public String bairro;
        public String cep;
        public String cidade;
        public String estado;
        public String sgEstado;
        public String fonePrincipal;
        public String foneSecundario;
        public String foneWhatsapp;
        public String emailPrincipal;
        public String emailSecundario;
        public String site;
        public Double longitude;
        public Double latitude;
        public List<Servico> servicos;

        /**
         * Same joining rule as Prestador's getServicosFormatados, here over this address's own
         * services.
         */
        public String getServicosFormatados() {

            StringBuilder servicos = new StringBuilder();

            if(this.servicos != null && this.servicos.size() > 0) {

                for(Servico item : this.servicos) {
                    if(servicos.length() == 0) {
                        servicos = new StringBuilder(item.nome);
                    }else {
                        servicos.append(", ").append(item.nome);
                    }
                }
            }

            return servicos.toString();
        }

        /**
         * Builds "descricao, num, bairro - cep - cidade/sgEstado" by plain concatenation.
         * complemento and estado are left out, and any null part prints as "null".
         */
        public String getEderecoFormatado() {

            return this.descricao + ", "+ this.num + ", " + this.bairro + " - " + this.cep + " - " + this.cidade + "/" + this.sgEstado;
        }

        /**
         * Appends "km" to the double's default text form with no rounding: 2.5 gives "2.5km" and 3
         * gives "3.0km".
         */
        public String getDistanciaFormatada() {

            return this.distancia + "km";
        }
    }

    /**
     *  OBJETOS - DETALHADO
     */

    public static class ResponseV3DetalheEntity implements Serializable {

        public String Message;

        public String DebugMessage;

        public int Result;

        /**
         * Unlike the paged response, Data here is a list.
         */
        public List<Data> Data;

        /**
         * Detail for one provider. It adds network fields (tipoRede, tipoRedeDesc, mudancaRede),
         * dtUltimaAtualizacao and diretorTecnico to the fields Prestador also has.
         */
        public static class Data implements Serializable {

            public String idPrestador;
            public String cdUnimedOrigem;
            public String tipoRede;
            public List<MudancaRede> mudancaRede;
            public String nmFantasia;
            public String rceEspecSec;
            public String rceEspecPrim;
            public String espSec;
            public String espPrim;
            public String areaSec;
            public String areaPrim;
            public String cpfCnpj;
            public String razaoSocial;
            public String nmPrestador;
            public String unimedCredenciada;
            public String instituicaoAcreditadora;
            public String perfilAssistencial;
            public String dtUltimaAtualizacao;
            public String conselhoProf;
            public String diretorTecnico;
            public Flags flags;
            public String rceAtuaPrim;
            public String rceAtuaSec;
            public String tipoPrestadorNome;
            public String titulacaoPrim;
            public String titulacaoSec;
            public String observacao;
            public List<Servico> servicos;
            public List<Enderecos> enderecos;
            public String tipoRedeDesc;

            /**
             * Same joining rule as Prestador's services getter.
             */
            public String getServicosFormatados() {

                StringBuilder servicos = new StringBuilder();

                if(this.servicos != null && this.servicos.size() > 0) {

                    for(Servico item : this.servicos) {
                        if(servicos.length() == 0) {
                            servicos = new StringBuilder(item.nome);
                        }else {
                            servicos.append(", ").append(item.nome);
                        }
                    }
                }

                return servicos.toString();
            }

            /**
             * Same rule as Prestador's specialties getter: each rce suffix is attached without a
             * separator, and the secondary specialty follows ", " only when a primary is present.
             */
            public String getEspecialidadesFormatadas() {

                String especialidades = "";

                if(this.espPrim != null && this.espPrim.length() > 0) {
                    especialidades = this.espPrim;

                    if (this.rceEspecPrim != null && this.rceEspecPrim.length() > 0) {
                        especialidades += this.rceEspecPrim;
                    }
                }

                if(this.espSec != null && this.espSec.length() > 0) {

                    if(especialidades.length() > 0) {
                        especialidades += ", " + this.espSec;
                    }else {
                        especialidades = this.espSec;
                    }

                    if (this.rceEspecSec != null && this.rceEspecSec.length() > 0) {
                        especialidades += this.rceEspecSec;
                    }
                }

                return especialidades;
            }

            /**
             * Same rule as Prestador's areas getter.
             */
            public String getAreasFormatadas() {

                String areas = "";

                if(this.areaPrim != null && this.areaPrim.length() > 0) {
                    areas = this.areaPrim;

                    if (this.rceAtuaPrim != null && this.rceAtuaPrim.length() > 0) {
                        areas += this.rceAtuaPrim;
                    }
                }

                if(this.areaSec != null && this.areaSec.length() > 0) {

                    if(areas.length() > 0) {
                        areas += ", " + this.areaSec;
                    }else {
                        areas = this.areaSec;
                    }

                    if (this.rceAtuaSec != null && this.rceAtuaSec.length() > 0) {
                        areas += this.rceAtuaSec;
                    }
                }

                return areas;
            }

        }

    }

    /**
     * Title, subtitle and detail text for one entry of a detail's mudancaRede list.
     */
    public static class MudancaRede implements Serializable {

        public String titulo;
        public String subTitulo;
        public String detalhe;
    }

    /**
     * One service. nome is the value the formatting getters join.
     */
    public static class Servico implements Serializable {

        public String id;
        public String nome;
        public String descricao;
        public String icone;
    }



}
