/*
 * Parses one used-signing trip record from JSON into a Serializable bean that only has getters.
 * Keys read with getString are required and make the constructor throw JSONException when missing.
 * Optional keys default to "". The cost center, memo, reason and project text have full-width
 * backslash, bar and slash mapped to ASCII, and the boarding time is turned into epoch
 * milliseconds.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUsedSigningBean implements Serializable{
	
	private String companyId;
	private String companyName;
	private String department;
	private String costCenter;
	private String memo;
	private String reason;
	private String projectId;
	private String signingNo;
	private String fare;
	private String onAddr;
	private String offAddr;
	private long onTime;
	private String fleetName;
	private String carNo;
	private String billType;
	
	public PayUsedSigningBean(JSONObject json) throws JSONException {
		companyId = json.getString("pp_comid");
		companyName = json.getString("ppe_com_name");
		// Department is stored as received, without the full-width mapping applied to costCenter.
		department = json.getString("depno");	
		costCenter = json.getString("costctr").replace("＼","\\").replace("｜","|").replace("／","/");
		signingNo = json.getString("ppe_id");
		memo = json.optString("memo","").replace("＼","\\").replace("｜","|").replace("／","/");
		// Reason is read from "memo2" and projectId from "pakmemo".
		reason = json.optString("memo2","").replace("＼","\\").replace("｜","|").replace("／","/");
		projectId = json.optString("pakmemo","").replace("＼","\\").replace("｜","|").replace("／","/");		
		fare = json.getString("fee");
		onAddr = json.optString("on_addr","");
		offAddr = json.optString("of_addr","");
		// optString never returns null, so this branch always runs; a missing on_time then makes
		// getString throw JSONException out of the constructor.
		if (json.optString("on_time")!=null) {
			// Two-digit year pattern, read in the device's default time zone; if the text does not
			// parse, the ParseException is printed and onTime stays 0.
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.TAIWAN);
			try {
				onTime = sdf.parse(json.getString("on_time")).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// fleet_name and carno are required, like the other getString keys.
		fleetName = json.getString("fleet_name");
		carNo = json.getString("carno");
		billType = json.optString("bill_type");		
	}
	
	public String getBillType() {
		return billType;
	}
	
	public String getCarNo() {
		return carNo;
	}
	
	public String getCompanyId() {
		return companyId;
	}
	
	public String getCompanyName() {
		return companyName;
	}
	
	public String getCostCenter() {
		return costCenter;
	}
	
	public String getDepartment() {
		return department;
	}
	
	public String getFare() {
		return fare;
	}
	
	public String getMemo() {
		return memo;
	}
	
	public String getOffAddr() {
		return offAddr;
	}
	
	public String getOnAddr() {
		return onAddr;
	}
	
	public long getOnTime() {
		return onTime;
	}
	
	public String getProjectId() {
		return projectId;
	}
	
	public String getReason() {
		return reason;
	}
	
	public String getSigningNo() {
		return signingNo;
	}
}
