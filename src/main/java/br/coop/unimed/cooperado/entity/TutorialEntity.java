/*
 * Tutorial response envelope whose Data items carry tutorialId, icone and a url.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class TutorialEntity {
    public int Result;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable {
        public String url;
        public int icone;
        public int tutorialId;

        /**
         * Takes only tutorialId and icone, and url starts as null.
         */
        public Data(int tutorialId, int icone) {
            this.tutorialId = tutorialId;
            this.icone = icone;
            this.url = null;
        }
    }
}
