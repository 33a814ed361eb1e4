/*
 * Holds an IRPF response as categories, each with a total and a list of items. createList flattens
 * them into one list for display, in which each category becomes a SECTION row followed by its
 * items marked ITEM.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IRPFEntity implements Serializable {

    private static final long serialVersionUID = 6540075396287074819L;
    public String Message;
    public List<Data> Data;
    public int Result;

    /**
     * Row kinds that createList writes into ItensEntity.type.
     */
    public static final int  ITEM    = 0;
    public static final int  SECTION = 1;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 3081617932062655797L;
        public String categoria;
        public String valorFormatado;
        public double valor;
        public List<ItensEntity> itens;

        public static class ItensEntity implements Serializable {
            public String categoria;
            public String valorFormatado;
            public double valor;
            public List<DetalhesEntity> detalhes;
            public int color;
            public String total;
            public int type;

            /**
             * Used by createList to build section headers. The remaining fields keep their default
             * values.
             */
            public ItensEntity(String categoria, String total, int type) {
                this.categoria = categoria;
                this.total = total;
                this.type = type;
            }

            /**
             * Inner class, so an instance needs an enclosing ItensEntity.
             */
            public class DetalhesEntity implements Serializable {
                public String Titulo;
                public String Campo;
            }
        }
    }

    /**
     * Categories A with items a1, a2 and B with item b1 give [A header, a1, a2, B header, b1].
     * Each header takes the category name and a null total. Items are added as the same objects,
     * and their type is overwritten. A null Data returns an empty list, while a null itens in any
     * category throws NullPointerException.
     */
    public List<Data.ItensEntity> createList() {

        List<Data.ItensEntity> list = new ArrayList<>();

        if(this.Data != null) {
            for (Data itemAnoBase : this.Data) {

                list.add(new Data.ItensEntity(itemAnoBase.categoria, null, SECTION));

                for (Data.ItensEntity item : itemAnoBase.itens) {
                    item.type = ITEM;
                    list.add(item);
                }
            }
        }

        return list;
    }

}
