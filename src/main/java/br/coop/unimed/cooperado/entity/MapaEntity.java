/*
 * A place shown on a map, with a name, address parts, an int icone and optional latitude and
 * longitude kept as strings.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;

public class MapaEntity implements Serializable {

    private static final long serialVersionUID = -4521305238846616711L;
    public String nome;
    public String endereco;
    public String bairro;
    public String cidade;
    public String uf;
    public int icone;

    public String latitude;
    public String longitude;

    public MapaEntity() { }

    /**
     * This constructor leaves latitude and longitude null.
     */
    public MapaEntity(String nome, String endereco, String bairro, String cidade, String uf, int icone) {
        this.nome = nome;
        this.endereco = endereco;
        this.bairro = bairro;
        this.cidade = cidade;
        this.uf = uf;
        this.icone = icone;
    }

    public MapaEntity(String nome, String endereco, String bairro, String cidade, String uf, int icone, String latitude, String longitude) {
        this.nome = nome;
        this.endereco = endereco;
        this.bairro = bairro;
        this.cidade = cidade;
        this.uf = uf;
        this.icone = icone;

        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Joins only the four address parts with ", " and leaves out nome, icone and the coordinates.
     * A null part prints as the text null, so endereco A, bairro B, a null cidade and uf SP give
     * "A, B, null, SP".
     */
    @Override
    public String toString() {
        return endereco + ", " + bairro + ", " + cidade + ", " + uf;
    }
}
