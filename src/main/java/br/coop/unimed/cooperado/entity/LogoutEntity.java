/*
 * Logout response in which Result and Message give the status and Data is a single string.
 */
package br.coop.unimed.cooperado.entity;

public class LogoutEntity {
    public int Result;
    public String Message;
    public String Data;
}
