/*
 * Turns a JSON payment-prompt response into public fields, putting a default in place of each
 * value that cannot be read, so callers can use every field without null checks.
 */
package com.obtetec.GetTaxi.ws;

import com.obtetec.GetTaxi.bean.PayBasicBean;

import org.json.JSONObject;

public class GetPromptOnCar extends PayBasicBean {

	public String paymethod;
	public String title;
	public String key1;
	public String key2;
	public String key1val;
	public String key2val;
	public String msgremind;
	public int epay;
	
	public GetPromptOnCar(JSONObject jsonObj) {
		// Each field has its own try block, so a missing or unreadable key only resets that field
		// and the rest are still read.
		try{
			paymethod = jsonObj.getString("paymethod");
		}catch(Exception e){
			// The payment method falls back to "0", not the empty string used for the text fields.
			paymethod = "0";
		}
		try{
			title = jsonObj.getString("title");
		}catch(Exception e){
			title = "";
		}
		try{
			key1 = jsonObj.getString("key1");
		}catch(Exception e){
			key1 = "";
		}
		try{
			key2 = jsonObj.getString("key2");
		}catch(Exception e){
			key2 = "";
		}
		try{
			key1val = jsonObj.getString("key1val");
		}catch(Exception e){
			key1val = "";
		}
		try{
			key2val = jsonObj.getString("key2val");
		}catch(Exception e){
			key2val = "";
		}
		try{
			msgremind = jsonObj.getString("msgremind");
		}catch(Exception e){
			msgremind = "";
		}
		try{
			// The value is read as a string and then parsed, so "1" gives 1, while a missing key
			// or text such as "yes" gives 0.
			epay = Integer.parseInt(jsonObj.getString("epay"));
		}catch(Exception e){
			epay = 0;
		}
	}

	public int getEpay() {
		return epay;
	}

	public String getKey1() {
		return key1;
	}

	public String getKey1val() {
		return key1val;
	}

	public String getKey2() {
		return key2;
	}

	public String getKey2val() {
		return key2val;
	}

	public String getMsgremind() {
		return msgremind;
	}

	public String getPaymethod() {
		return paymethod;
	}

	public String getTitle() {
		return title;
	}

}
