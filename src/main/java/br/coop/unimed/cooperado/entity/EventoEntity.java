/*
 * Models event replies: Enventos pairs an int Result and a Message with a list of Data, Envento
 * pairs them with a single Data, and each Data holds one event's text, its start and end dates as
 * strings and its ListaImagens entries.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class EventoEntity implements Serializable {

    public class Enventos {
        public int Result;
        public String Message;
        public List<Data> Data;
    }

    public class Envento {
        public int Result;
        public String Message;
        public Data Data;
    }

    /**
     * Data and ListaImagens are inner classes, so code must create them from an outer instance,
     * e.g. entity.new Data() and then data.new ListaImagens().
     */
    public class Data implements Serializable{
        public int id;
        public String nome;
        public String local;
        public String descricao;
        public String palestrante;
        public String dataInicioEvento;
        public String dataFimEvento;
        public List<ListaImagens> listaImagens;

        public class ListaImagens implements Serializable{
            public int id;
            public String nome;
            public String imagem;
        }
    }

}
