/*
 * Holds Result, Message and a list that reuses LoginEntity.Card as its element type.
 */
package br.coop.unimed.cooperado.entity;

import java.util.List;

public class CardEntity {
    public int Result;
    public String Message;
    public List<LoginEntity.Card> Data;
}
