/*
 * Nests two levels of inner, non-static classes: ContatoEntity holds Data entries, and each Data
 * holds CONTATOS entries. Creating a CONTATOS needs a Data instance, as in data.new CONTATOS(...),
 * and creating a Data needs a ContatoEntity.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class ContatoEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public ContatoEntity(int result, String message, List<Data> data) {
        this.Result = result;
        this.Message = message;
        this.Data = data;
    }


    public class Data {
        public String CIDADE;
        public int distancia;
        public boolean isExpanable;
        public List<CONTATOS> CONTATOS;

        /**
         * Leaves distancia at 0 and isExpanable false.
         */
        public Data(String cidade, List<CONTATOS> contatos) {
            this.CIDADE = cidade;
            this.CONTATOS = contatos;
        }

        public class CONTATOS {
            public String SETOR;
            public String ENDERECO;
            public String TELEFONES;
            public String HORARIOS;
            public String COORDENADAS;
            public String longitude;
            public String latitude;
            public int distancia;

            /**
             * Sets the five text fields only; longitude and latitude stay null and distancia 0,
             * independent of COORDENADAS.
             */
            public CONTATOS(String setor, String endereco, String telefones, String horarios, String coordenadas) {
                this.SETOR = setor;
                this.ENDERECO = endereco;
                this.TELEFONES = telefones;
                this.HORARIOS = horarios;
                this.COORDENADAS = coordenadas;
            }
        }
    }

}
