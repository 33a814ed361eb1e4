/*
 * Holds plan statement groups and flattens them into one row list. Each Data group has a name, a
 * value and its Procedimentos. createList turns every group into a SECTION row followed by ITEM
 * rows with alternating background colors, and it uses the Procedimentos class for both row kinds.
 */
package br.coop.unimed.cooperado.entity;

import br.coop.unimed.cooperado.R;

import java.util.ArrayList;
import java.util.List;

public class ExtratoPlanoEntity {

    /**
     * Row kinds stored in Procedimentos.type: SECTION marks a group header and ITEM marks a
     * procedure line.
     */
    public static final int SECTION = 1;
    public static final int ITEM = 0;

    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String nome;
        public String valor;

        public List<Procedimentos> procedimentos;

        public static class Procedimentos {


            public int type;
            public String nome;
            public String valor;

            public String nomeProcedimento;
            public String dtRealizacao;
            public String nomePrestador;
            public String procedimentoId;


            public int color;


            /**
             * Used for ITEM rows. type stays 0, which equals ITEM, and color stays 0 until
             * createList sets it.
             */
            public Procedimentos(String procedimentoId, String nomeProcedimento, String dtRealizacao, String nomePrestador) {
                this.procedimentoId = procedimentoId;
                this.nomeProcedimento = nomeProcedimento;
                this.dtRealizacao = dtRealizacao;
                this.nomePrestador = nomePrestador;

            }

            /**
             * Used for SECTION rows, carrying the group's nome and valor.
             */
            public Procedimentos(String nome, String valor, int type) {
                this.nome = nome;
                this.valor = valor;
                this.type = type;
            }
        }
    }

    public List<Data.Procedimentos> createList() {
        List<Data.Procedimentos> list = new ArrayList<>();

        // Null or empty Data yields an empty list. Otherwise each group's procedimentos must be
        // non-null, or the inner loop throws NullPointerException.
        if (Data != null && Data.size() > 0)
            for (Data dados : Data) {
                list.add(new Data.Procedimentos(dados.nome, dados.valor, SECTION));

                // The counter restarts for each group, so every group's first item is white: items
                // 0, 1 and 2 get white, background_list_secondary and white.
                int i = 0;
                for (ExtratoPlanoEntity.Data.Procedimentos procedimentos : dados.procedimentos) {
                    Data.Procedimentos itemSecond = new Data.Procedimentos(procedimentos.procedimentoId,
                            procedimentos.nomeProcedimento,
                            procedimentos.dtRealizacao,
                            procedimentos.nomePrestador);
                    itemSecond.type = ITEM;
                    itemSecond.color = (i++ % 2 == 0) ? android.R.color.white : R.color.background_list_secondary;
                    list.add(itemSecond);
                }
            }
        return list;

    }
}
