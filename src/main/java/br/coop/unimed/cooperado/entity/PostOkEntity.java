/*
 * Generic response in which Data is a list of strings, alongside Result and Message.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class PostOkEntity {
    public int Result;
    public String Message;
    public List<String> Data;

}
