/*
 * Beneficiary plan list response, plus two helpers that map plans to GuiaMedicoEntity.Data
 * entries.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanoBeneficiarioEntity implements Serializable {
    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {
        public String nome;
        public String nomePlano;
        public String carteira;
        public String planoId;
        public String redeId;
        public String cdUnimed;
        public String rede;
        public String cdCidadeUnimed;
        public String ufUnimed;
        public String linkGuiaPdf;
    }
    /**
     * Builds one entry per plan from planoId and nomePlano, in list order. A null or empty list
     * gives a new empty list, never null.
     */
    public static List<GuiaMedicoEntity.Data> createGuiaMedico(List<PlanoBeneficiarioEntity.Data> planos) {
        List<GuiaMedicoEntity.Data> dataList = new ArrayList();
        if (planos != null && planos.size() > 0) {
            for (PlanoBeneficiarioEntity.Data data : planos) {
                dataList.add(new GuiaMedicoEntity.Data(data.planoId, data.nomePlano));
            }
        }
        return dataList;
    }
    /**
     * Uses the same mapping but passes carteira as both constructor arguments. Duplicates are
     * kept, so two plans with the same carteira give two identical entries.
     */
    public static List<GuiaMedicoEntity.Data> createGuiaMedicoCarteira(List<PlanoBeneficiarioEntity.Data> planos) {
        List<GuiaMedicoEntity.Data> dataList = new ArrayList();
        if (planos != null && planos.size() > 0) {
            for (PlanoBeneficiarioEntity.Data data : planos) {
                dataList.add(new GuiaMedicoEntity.Data(data.carteira, data.carteira));
            }
        }
        return dataList;
    }
}
