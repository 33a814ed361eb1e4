/*
 * Bundles a hashLogin with a list of atributos, each holding one attribute's attrId, value, code
 * and optionId. Here optionId is a String, while the options in AtualizacaoCadastralEntity hold a
 * long.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class AtualizacaoCadastralResponseEntity {

    public String hashLogin;
    public List<atributos> atributos;

    public AtualizacaoCadastralResponseEntity(String hashLogin, List<atributos> atributos ){
        this.hashLogin = hashLogin;
        this.atributos = atributos;
    }

    public static class atributos {
        public long attrId;
        public String attrValue;
        public String attrCode;
        public String optionId;

        public atributos(long attrId, String attrValue, String attrCode, String optionId){
            this.attrId = attrId;
            this.attrValue = attrValue;
            this.attrCode = attrCode;
            this.optionId = optionId;
        }
    }
}
