/*
 * Groups small list models for the guide. The top object holds Result, Message and a list of Data
 * items. AutoCompleteResponse holds titled string lists, and GuiaMedicoList holds one text row
 * with title and line flags. Data items take an id and a name plus optional coordinates, an
 * attention flag or an attached Object.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuiaMedicoEntity {

    public int Result;
    public String Message;
    public ArrayList<Data> Data;

    public static class AutoCompleteResponse implements Serializable {

        public int Result;
        public String Message;
        public ArrayList<Data> Data;


        public static class Data implements Serializable {

            public String titulo;
            /**
             * The initializer runs before the constructor body, so the list passed in always
             * replaces it, even when that list is null.
             */
            public List<String> itens = new ArrayList<>();

            public Data(String titulo, List<String> itens) {
                this.titulo = titulo;
                this.itens = itens;
            }
        }
    }


    public static class GuiaMedicoList implements Serializable {
        public boolean titulo = false;
        public boolean line = false;
        public String texto;

        public GuiaMedicoList(String texto, boolean titulo, boolean line) {
            this.texto = texto;
            this.titulo = titulo;
            this.line = line;
        }
    }

    /**
     * Each constructor sets only its own fields and the rest keep their defaults, so latitude and
     * longitude are null unless the four-argument form is used, and selecionado starts false.
     */
    public static class Data {
        public String id;
        public String idAux;
        public String nome;
        public String latitude;
        public String longitude;
        public boolean msgAtencao;
        public Object object;
        public boolean selecionado;

        public Data(String id, String nome) {
            this.id = id;
            this.nome = nome;
            msgAtencao = false;
        }

        public Data(String id, String nome, boolean msgAtencao) {
            this.id = id;
            this.nome = nome;
            this.msgAtencao = msgAtencao;
        }

        public Data(String id, String nome, String latitude, String longitude) {
            this.id = id;
            this.nome = nome;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public Data(String id, String nome, Object object) {
            this.id = id;
            this.nome = nome;
            this.object = object;
            this.msgAtencao = false;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
