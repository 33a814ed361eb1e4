/*
 * Reads a push payload's id, name and navId from a JSONObject through JsonHelper. A null object
 * leaves the defaults in place.
 */
package br.coop.unimed.cooperado.entity;

import br.coop.unimed.cooperado.helper.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class PushDataEntity implements Serializable {
    private static final long serialVersionUID = 1;
    
    public int id;
    public String name;
    public long navId;

    public PushDataEntity(JSONObject Data){
        // Defaults are set first so the fields hold known values when Data is null.
        initDefault();

        if(Data != null) {

            JsonHelper json = new JsonHelper(Data);

            id = json.getInt("id");
            name = json.getString("name");
            navId = json.getLong("navId");
        }
    }

    private void initDefault(){
        id = 1502;
        name = "";
        navId = 0;

    }
}
