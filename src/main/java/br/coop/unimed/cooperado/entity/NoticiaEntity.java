/*
 * News payloads. Noticias wraps a list of Data and Noticia wraps a single Data, each alongside
 * Result and Message. Data holds one news item's date, title and text, plus its comments, likes
 * and attached files.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class NoticiaEntity  implements Serializable {
    /**
     * Noticias and Noticia are non-static inner classes, so creating either needs an enclosing
     * NoticiaEntity instance. Data and its nested types are static and can be created on their
     * own.
     */
    public class Noticias implements Serializable {
        public int Result;
        public String Message;
        public List<Data> Data;
    }
    public class Noticia implements Serializable {
        public int Result;
        public String Message;
        public Data Data;
    }
    public static class Data implements Serializable {
        public List<Comentarios> comentarios;
        public List<Curtidas> curtidas;
        public List<Arquivos> arquivos;
        public long noticiaId;
        public String dtNoticia;
        public String titulo;
        public String descricao;
        public static class Arquivos implements Serializable{
            public int arquivoId;
            public String nomeOriginal;
            public String contentType;
            public String url;
        }
        public static class Curtidas implements Serializable{
            public String nome;
            public long pessoaId;
            public String dtCurtida;
        }
        public static class Comentarios implements Serializable{
            public long comentarioId;
            public long pessoaId;
            public String nome;
            public String dtComentario;
            public String comentario;
        }
    }
}
