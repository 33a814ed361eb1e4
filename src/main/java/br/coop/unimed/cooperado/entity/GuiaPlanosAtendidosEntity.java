/*
 * Holds the list of plans served: Message, a Result code and Data rows, each naming a cooperative
 * with its code and a product with its registration fields, network code and PDF link.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class GuiaPlanosAtendidosEntity implements Serializable {

    public String Message;
    public int Result;
    public List<Data> Data;

    public static class Data implements Serializable {

        /**
         * The only constructor sets just progress. The other fields stay null or 0 until assigned.
         */
        public Data(boolean progress) {
            this.progress = progress;
        }

        public String nmUnimed;
        public int codUnimed;
        public String nmProduto;
        public String sitAns;
        public String regAns;
        public String tpContratacao;
        public String codRede;
        public String urlPdf;
        public String fgPdf;
        public boolean progress;
    }

}
