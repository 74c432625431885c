/*
 * Holds a negotiation message made of a price, two addresses and two memos. It can be built from
 * JSON text, a JSONObject, or just a price and two addresses, and toString writes the same six
 * keys back. The output of toString can be fed to the String constructor to rebuild the bean.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;

public class PpeNegoMsgBean implements Serializable{

	private String ppe_comid;
	private String price;
	private String on_addr;
	private String of_addr;
	private String nego_memo;
	private String drv_memo;

	public PpeNegoMsgBean(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public String getDrvMemo() {
		return drv_memo;
	}

	public String getNegoMemo() {
		return nego_memo;
	}

	public String getOfAddr() {
		return of_addr;
	}

	public String getOnAddr() {
		return on_addr;
	}

	public String getPpeComid() {
		return ppe_comid;
	}

	public String getPrice() {
		return price;
	}
	
	/**
	 * An exception is logged and the JSON built so far is returned.
	 */
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("ppe_comid", ppe_comid);
			json.put("price", price);
			json.put("nego_memo", nego_memo);
			json.put("of_addr", of_addr);
			json.put("on_addr", on_addr);
			json.put("drv_memo", drv_memo);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return json.toString();
	}
	
	/**
	 * price is required and makes the constructor throw JSONException when missing; the other five
	 * keys default to "".
	 */
	public PpeNegoMsgBean(JSONObject json) throws JSONException {
		ppe_comid = json.optString("ppe_comid", "");
		price = json.getString("price");
		nego_memo = json.optString("nego_memo", "");
		of_addr = json.optString("of_addr", "");
		on_addr = json.optString("on_addr", "");
		drv_memo = json.optString("drv_memo", "");
	}

	/**
	 * Leaves ppe_comid, nego_memo and drv_memo null; org.json's put removes a key for a null
	 * value, so toString omits them.
	 */
	public PpeNegoMsgBean(String price, String onAddr, String offAddr) {
		this.price = price;
		this.on_addr = onAddr;
		this.of_addr = offAddr;
	}

}
