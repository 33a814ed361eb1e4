/*
 * Holds an INSS response: Data has the registration number, the cooperative's identification and
 * address fields, and a list of sections, each pairing a title with a preformatted value.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class INSSEntity implements Serializable {

    public String Message;
    public int Result;
    public Data Data;

    public static class Data implements Serializable {

        public String InscricaoINSS;
        public Cooperativa cooperativa;
        public List<Secoes> secoes;

        /**
         * Cooperativa and Secoes are inner, not static, classes, so creating either one in code
         * needs an enclosing Data instance.
         */
        public class Cooperativa {
            public String cnpj;
            public String telefone;
            public String razaoSocial;
            public String cep;
            public String cidade;
            public String uf;
            public String bairro;
        }

        public class Secoes {
            public String titulo;
            public String valorFormatado;
        }
    }

}
