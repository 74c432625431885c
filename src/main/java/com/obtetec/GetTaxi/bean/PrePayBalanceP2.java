/*
 * Parses a prepaid balance response; isSuccess is true only when Status is exactly "Ok", so "OK"
 * or a missing Status gives false.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PrePayBalanceP2 implements Serializable{
	
	private int balance = 0;
	private int pendingBalance = 0;
	private boolean isSuccess = false;
	private String statusMessage = "";

	public int getBalance() {
		return balance;
	}
	
	public int getPendingBalance() {
		return pendingBalance;
	}
	
	public String getStatusMessage() {
		return statusMessage;
	}
	
	public boolean isSuccess() {
		return isSuccess;
	}
	
	public PrePayBalanceP2(){
	}
	
	/**
	 * Missing or non-numeric Balance and PendingBalance give 0.
	 */
	public PrePayBalanceP2(JSONObject json){
		this();
		balance = json.optInt("Balance");
		pendingBalance = json.optInt("PendingBalance");
		isSuccess = "Ok".equals(json.optString("Status"));
		statusMessage = json.optString("StatusMessage");		
	}
}
