/*
 * Models a paged provider search reply. The top object holds Result, Message and Data. Data holds
 * a Page of total, page and count plus a list of GuiaMedicoPrestador entries, each wrapping a
 * Prestador with a distance and a score. A Prestador lists Enderecos, each with city, network and
 * address types, coordinates and phone numbers. Shared value types such as InfoEntity, Cidade and
 * Flags sit at the top level, and the non-static ones among them need a GuiaConsultaResponseEntity
 * instance to be created in code.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class GuiaConsultaResponseEntity implements Serializable {


    /**
     * Qualificacoes is an inner class, so building one needs an outer instance, e.g. response.new
     * Qualificacoes().
     */
    public class Qualificacoes implements Serializable {
        public String tipo;
    }

    public int Result;
    public String Message;
    public Data Data;

    public static class Data implements Serializable {

        public Page page;
        public List<GuiaMedicoPrestador> guiaMedicoPrestador;

        public static class GuiaMedicoPrestador implements Serializable {

            public boolean progress;
            public Prestador prestador;
            public String distanciaFormatada;
            public float score;

            /**
             * The no-argument constructor leaves every field at its default. The boolean one sets
             * progress and keeps prestador null, so code reading such an entry must not assume a
             * Prestador is present.
             */
            public GuiaMedicoPrestador() {

            }

            public GuiaMedicoPrestador(boolean progress) {
                this.progress = progress;
                prestador = null;
            }

            public static class Prestador implements Serializable {
                public String id;
                public String nomePrestador;
                public String cpfCnpj;
                public String razaoSocial;
                /**
                 * tipoPrestador, especialidades, areaAtuacao, perfilAssistencial, gruposServico
                 * and titulacoesCertificacoes all use InfoEntity code and name pairs, and several
                 * of these lists have a preformatted String twin such as especialidadesFormatadas.
                 */
                public InfoEntity tipoPrestador;
                public String tpVinculo;
                public String unimedCredenciada;
                public String codUnimedOrigem;
                public String codPrestador;
                public String tipoRedeMin;
                public String enderecosFormatados;
                public List<Enderecos> enderecos;
                public List<Qualificacoes> qualificacoes;
                public List<InfoEntity> especialidades;
                public List<QualificacaoPrestador> qualificacaoPrestador;
                public String especialidadesFormatadas;
                public String dataAtualizacao;
                public String diretorTecnico;

                public String areaAtuacaoFormatada;

                public List<InfoEntity> areaAtuacao;
                public InfoEntity perfilAssistencial;
                public List<InfoEntity> gruposServico;
                public String gruposServicoFormatados;
                public List<InfoEntity> titulacoesCertificacoes;
                public String titulacoesCertificacoesFormatados;
                public String identificadorIntercambio;
                public String codArquivo;
                public String ufConselhoProfissional;
                public String cdTipoProduto;
                public String dtInclusaoUnimed;
                public String dtExclusaoUnimed;
                public String urgenciaEmergencia;
                public String indicadorGinecObst;
                public String nrConsProfPrest;
                public String observacao;
                public Flags flags;


                /**
                 * One address of a provider. Coordinates are strings, distancia is a double stored
                 * beside its preformatted distanciaFormatada, and phones come as Telefone number
                 * and whatsApp strings.
                 */
                public static class Enderecos implements Serializable {

                    public String idEndereco;
                    public String codRefSubstituicaoEndereco;
                    public String cep;
                    public String descricaoEndereco;
                    public TipoRedeCredenciada tipoRedeCredenciada;
                    public String cpfCnpj;
                    public TipoEndereco tipoEndereco;
                    public String numEndereco;
                    public String complementoEndereco;
                    public String latitude;
                    public String longitude;
                    public String bairro;
                    public Cidade cidade;
                    public String enderecoFormatado;
                    public double distancia;
                    public String distanciaFormatada;
                    public String enderecoWeb;
                    public String filial;
                    public List<String> emails;
                    public String gruposServicoFormatados;
                    public List<InfoEntity> gruposServico;
                    public List<Telefone> fonesWhatsApp;

                    public static class Telefone implements Serializable {
                        public String numero;
                        public String whatsApp;
                    }

                }
            }
        }
    }


    /**
     * Cidade and Flags are static, so they can be created without an outer instance, unlike
     * TipoEndereco, TipoRedeCredenciada, QualificacaoPrestador, Page and InfoEntity below.
     */
    public static class Cidade implements Serializable {
        public String nmCidade;
        public String nmCidadeFormatada;
        public String idCidade;
        public String latitude;
        public String longitude;
        public String id;
        /**
         * _new carries a leading underscore because new is a reserved word in Java and cannot name
         * a field.
         */
        public boolean _new;
        public String sgUF;
        public String nmEstado;
    }

    public class TipoEndereco implements Serializable {
        public String codigo;
        public String nome;
        public boolean _new;
        public String id;
    }

    public class TipoRedeCredenciada implements Serializable {
        public String idTipoRedeCredenciada;
        public String nome;
        public boolean _new;
        public String descricao;
        public String id;
    }

    public static class Flags implements Serializable {
        public String iconeRecursoUnimed;
        public String iconeUrgenciaEmergencia;
        public String iconeExclusaoSubstituicao;
    }

    public class QualificacaoPrestador implements Serializable {
        public String idQualificacao;
        public String referenciaEndereco;
        public String nivelAcreditacao;
        public String idInstituicaoAcreditadora;
    }

    /**
     * Paging counters for the reply, stored as received and not checked against the size of
     * guiaMedicoPrestador.
     */
    public class Page implements Serializable {
        public int total;
        public int page;
        public int count;
    }

    /**
     * Generic code and name pair reused by several Prestador fields and by
     * Enderecos.gruposServico.
     */
    public class InfoEntity implements Serializable {
        public String codigo;
        public String nome;
    }
}
