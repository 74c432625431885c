/*
 * Holds a fare code's name and code from JSON, defaulting both to "".
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SigningFareCode implements Serializable{

	private String name = "";
	private String code = "";

	public SigningFareCode(){

	}
	
	public String getCode() {
		return code;
	}
	
	public String getName() {
		return name;
	}
	
	public SigningFareCode(JSONObject json){
		this();
		code = json.optString("Code");
		name = json.optString("Name");
	}
}
