/*
 * Carries a point balance parsed from a JSON reply, or an error message instead. Whichever one is
 * not set keeps its default of 0 or an empty string.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;

import org.json.JSONObject;

public class MPointBalance implements Serializable{
    private int balance;
    private String errMsg;

    public MPointBalance(){
        balance = 0;
        errMsg = "";
    }

    public MPointBalance(JSONObject j){
        this();
        balance = j.optInt("Balance");
    }

    public MPointBalance(String errMsg){
        this();
        this.errMsg = errMsg;
    }

    public int getBalance(){ return balance; }
    public String getErrMsg(){ return errMsg; }
}
