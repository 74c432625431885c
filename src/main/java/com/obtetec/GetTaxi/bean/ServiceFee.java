/*
 * Parses a service-fee response into integer fees and message strings. The field defaults,
 * including meterAdd "1", only survive in the no-arg constructor.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ServiceFee implements Serializable{
	
	private int serviceFee = 0;
	private int serviceFeeFail = 0;
	private int drvFee = 0;
	private String callFlag = "";
	private String serviceFeeMsg = "";
	private String driverMsg = "";
	private String meterAdd = "1"; // default = add to meter 

	public ServiceFee(){
		
	}

	public String getCallFlag() {
		return callFlag;
	}
	
	public String getDriverMsg() {
		return driverMsg;
	}
	
	public int getDrvFee() {
		return drvFee;
	}

	public String getMeterAdd() {
		return meterAdd;
	}

	public int getServiceFee() {
		return serviceFee;
	}
	
	public int getServiceFeeFail() {
		return serviceFeeFail;
	}
	
	public String getServiceFeeMsg() {
		return serviceFeeMsg;
	}
	
	/**
	 * Field initializers run first, but optString then sets meterAdd to "" when meter_add is
	 * missing, replacing the "1" default. Missing fees give 0.
	 */
	public ServiceFee(JSONObject json){
		callFlag = json.optString("callflag");
		serviceFee = json.optInt("svc_fee");
		serviceFeeFail = json.optInt("svc_fee_fail");
		drvFee = json.optInt("drv_fee");
		serviceFeeMsg = json.optString("svc_msg");
		driverMsg = json.optString("drv_msg");
		meterAdd = json.optString("meter_add");
	}
}
