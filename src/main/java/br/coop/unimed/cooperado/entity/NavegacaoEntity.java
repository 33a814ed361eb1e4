/*
 * A Serializable navigation target made of an int id, a name and a long navId, all set by the
 * constructor.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;

public class NavegacaoEntity implements Serializable {
    private static final long serialVersionUID = -4778906106139018029L;

    public int id;
    public String name;
    public long navId;

    public NavegacaoEntity(int id, String name, long navId) {
        this.id = id;
        this.name = name;
        this.navId = navId;
    }
}
