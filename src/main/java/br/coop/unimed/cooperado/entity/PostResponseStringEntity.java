/*
 * Generic response with Result, Message and a single string Data.
 */
package br.coop.unimed.cooperado.entity;

public class PostResponseStringEntity {
    public int Result;
    public String Message;
    public String Data;
}
