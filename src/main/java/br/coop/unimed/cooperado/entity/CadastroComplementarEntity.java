/*
 * Serializable holder for two e-mail strings, an int emailPrincipal and celular.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;

public class CadastroComplementarEntity implements Serializable {
    public String emailPessoal;
    public String emailCorporativo;
    public int emailPrincipal;
    public String celular;
}
