/*
 * Value object for a name, pay method, id and alert text, each starting as an empty string. The
 * JSON constructor uses optString, so an absent key gives an empty string. The two-argument
 * constructor leaves payMethod and callCarAlert empty.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Offset implements Serializable {
    private String name;
    private String payMethod;
    private String id;
    private String callCarAlert;
    
    public Offset() {
        name = "";
        payMethod = "";
        id = "";
        callCarAlert = "";
    }
    
    public String getCallCarAlert() {
        return callCarAlert;
    }
    
    public String getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public Offset(String name, String id) {
        this();
        this.name = name;
        this.id = id;
    }
    
    public Offset(JSONObject jobj) {
        this();
        name = jobj.optString("name");
        payMethod = jobj.optString("payMethod");
        id = jobj.optString("id");
        callCarAlert = jobj.optString("callCarAlert");
    }
}
