/*
 * Groups hashLogin, tipoDocumento and fileStr64, all given to the one constructor; the fields stay
 * public and writable.
 */
package br.coop.unimed.cooperado.entity;

public class DocumentosResponseEntity {
    public String hashLogin;
    public String tipoDocumento;
    public String fileStr64;

    public DocumentosResponseEntity(String hashLogin, String tipoDocumento, String fileStr64) {
        this.hashLogin = hashLogin;
        this.tipoDocumento = tipoDocumento;
        this.fileStr64 = fileStr64;
    }

}
