/*
 * Builds an error report about a provider. The constructor copies the name, origin code, CPF/CNPJ,
 * type and address list from a GuiaConsultaResponseEntity provider, and callers then add
 * InfoCorrecoes entries to the empty corrections list it creates.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuiaReportarErroEntity implements Serializable {

    public String nomePrestador;
    public String cdUnimed;
    public String cnpj;
    public GuiaConsultaResponseEntity.InfoEntity tipoPrestador;
    /**
     * The constructor assigns the provider's own list rather than a copy, so changes made through
     * either object show in both.
     */
    public List<GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador.Enderecos> enderecos;

    public List<InfoCorrecoes> infoCorrecoes;

    /**
     * A null provider throws NullPointerException on the first field read.
     */
    public GuiaReportarErroEntity(GuiaConsultaResponseEntity.Data.GuiaMedicoPrestador.Prestador prestador) {
        this.nomePrestador = prestador.nomePrestador;
        this.cdUnimed = prestador.codUnimedOrigem;
        this.cnpj = prestador.cpfCnpj;
        this.tipoPrestador = prestador.tipoPrestador;
        this.enderecos = prestador.enderecos;
        // Starts empty, so callers can add corrections without a null check.
        this.infoCorrecoes = new ArrayList<>();
    }

    /**
     * Pairs a numeric index with the text of one correction.
     */
    public static class InfoCorrecoes {
        public int indice;
        public String itemCorrecao;

        public InfoCorrecoes(int indice, String itemCorrecao) {
            this.indice = indice;
            this.itemCorrecao = itemCorrecao;
        }
    }
}
