/*
 * Holds the fields of a stop-mission JSON response, read once in the constructor with empty-string
 * defaults and then exposed only through getters.
 */
package com.obtetec.GetTaxi.ws;

import java.io.Serializable;

import org.json.JSONObject;

public class StopMission implements Serializable {

	private String dynamicFlag;
	private String msg;
	private String afterkey;
	private String startTime;
	private String beforekey;
	private String mode;
	private String nocoupon;
	
	public StopMission(JSONObject jsonObj) {
		// A missing key yields "" instead of an exception; the JSON key here is dynamic_flag, with
		// an underscore, unlike the field name.
		dynamicFlag = jsonObj.optString("dynamic_flag", "");
		msg = jsonObj.optString("msg", "");
		afterkey = jsonObj.optString("afterkey", "");
		startTime = jsonObj.optString("startTime", "");
		beforekey = jsonObj.optString("beforekey", "");
		mode = jsonObj.optString("mode", "");
		nocoupon = jsonObj.optString("nocoupon", "");
	}

	public String getAfterkey() {
		return afterkey;
	}

	public String getBeforekey() {
		return beforekey;
	}

	public String getDynamicFlag() {
		return dynamicFlag;
	}

	public String getMode() {
		return mode;
	}

	public String getMsg() {
		return msg;
	}
	
	public String getNocoupon() {
		return nocoupon;
	}

	public String getStartTime() {
		return startTime;
	}

}
