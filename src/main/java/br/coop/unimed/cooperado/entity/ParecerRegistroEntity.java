/*
 * Request and response for adding a registro to the order identified by cdPedido. Attachments can
 * come as a list of strings and as a list of ArquivoParecerEntity.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;
import java.util.List;

public class ParecerRegistroEntity {
    public static class Request implements Serializable {
        public int cdPedido;
        public boolean isSolicitante;
        public String descRegistro;
        public List<String> arr_anexo;
        public List<ArquivoParecerEntity> arr_anexo_CERTO;
    }
    public static class Response {
        public int status;
        public String Message;
        public int idEntidade;
    }
}
