package br.coop.unimed.cooperado.entity;

import java.util.List;

/**
 * Holds Result, Message and a list of Data entries, all set by the one constructor.
 */
public class BeneficioEntity {

    public int Result;
    public String Message;
    public List<Data> Data;

    public BeneficioEntity(int result, String message, List<Data> data) {
        this.Result = result;
        this.Message = message;
        this.Data = data;
    }

    /**
     * This is an inner, non-static class, so a Data needs an enclosing BeneficioEntity, as in
     * entity.new Data(...). Its constructor stores titulo into nome and leaves telefone and
     * endereco null.
     */
    public class Data {
        public String id;
        public String nome;
        public String descricao;
        public String telefone;
        public String endereco;

        public Data(String id, String titulo, String descricao) {
            this.id = id;
            this.nome = titulo;
            this.descricao = descricao;
        }
    }
}
