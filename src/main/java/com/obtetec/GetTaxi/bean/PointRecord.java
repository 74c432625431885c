/*
 * Holds one point transaction parsed from JSON, with every field starting at "" or 0 so that
 * missing keys never leave a null.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PointRecord implements Serializable{
	
	private String date;
	private String title;
	private String type;
	private int quota;
	private int balance;
	private String memo;
	private String errorMsg;
	private String ticketId;

	public PointRecord() {
		date = "";
		title = "";
		type = "";
		quota = 0;
		balance = 0;
		memo = "";
		errorMsg = "";
		ticketId="";
	}
	
	public int getBalance() {
		return balance;
	}
	
	public String getDate() {
		return date;
	}
	
	public String getMemo() {
		return memo;
	}
	
	public int getQuota() {
		return quota;
	}
	
	public String getTicketId() {
		return ticketId;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * optString and optInt give "" and 0 for missing keys, matching the no-arg defaults; Amount is
	 * stored as quota and Balance as balance.
	 */
	public PointRecord(JSONObject json){
		this();
		date = json.optString("DealTime");
		title = json.optString("SubjectName");
		type = json.optString("ActionCode");
		quota = json.optInt("Amount");
		balance = json.optInt("Balance");
		memo = json.optString("Memo");
		ticketId = json.optString("TicketId");		
	}
}
