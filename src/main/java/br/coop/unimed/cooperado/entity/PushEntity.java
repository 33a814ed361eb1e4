/*
 * Serializable push notification holder whose constructor sets title, message and tag to empty
 * strings and notificationId to zero.
 */
package br.coop.unimed.cooperado.entity;

import java.io.Serializable;

public class PushEntity implements Serializable {
    private static final long serialVersionUID = 1;

    public String title;
    public String message;
    public String tag;
    public int notificationId;

    public PushEntity(){
        title = "";
        message = "";
        tag = "";
        notificationId = 0;
    }
}
