/*
 * Describes one file by name, path, size and data string; the no-arg constructor leaves every
 * field at its Java default.
 */
package br.coop.unimed.cooperado.entity;

public class ArquivoParecerEntity {

    public double tamanho;
    public String nome;
    public String data;
    int idArquivo;
    public String path;

    public ArquivoParecerEntity(){}

    public ArquivoParecerEntity(String nome, String path) {
        this.nome = nome;
        this.path = path;
    }

}
