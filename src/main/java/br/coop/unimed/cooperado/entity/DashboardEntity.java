/*
 * Holds Result and Message around a single LoginEntity.Dashboard kept in Data.
 */
package br.coop.unimed.cooperado.entity;

public class DashboardEntity {
    public LoginEntity.Dashboard Data;
    public int Result;
    public String Message;
}
