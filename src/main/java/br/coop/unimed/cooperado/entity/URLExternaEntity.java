/*
 * Response envelope with one Data holding a url and its mimeType, which the Data constructor sets
 * together.
 */
package br.coop.unimed.cooperado.entity;

public class URLExternaEntity {
    public int Result;
    public String Message;
    public Data Data;

    public static class Data {
        public String url;
        public String mimeType;

        public Data(String url, String mimeType) {
            this.url = url;
            this.mimeType = mimeType;
        }
    }
}
