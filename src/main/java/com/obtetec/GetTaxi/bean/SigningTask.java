/*
 * Parses one task's limits from a JSON object, such as quotas, aid amounts, trip counts and
 * passenger limits. fromJsonArray builds the list that PaySigningBean stores. Flags are true only
 * for the exact value "Y", and numbers default to 0. The fare code is not read from JSON; it stays
 * null until setSigningFareCode is called.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ErrorLogger;

public class SigningTask implements Serializable {

	private int taskId;
	private String name;
	private boolean corideFlag;
	private boolean accumQuotaFlag;
	private int taskQuota;
	private String fareCodeMode;
	private String aidMode;
	private String aidPeriod;
	private int aidMaxAmt;
	private int aidPercent;
	private int aidDeductible;
	private int shPaxQuote;
	private int shMaxPax;
	private int totalMaxAmt;
	private int totalPeriod;
	private boolean tripLimit;
	private int tripNo;
	private String tripPeriod;
	private String carType;
	private boolean locLimit;
	/**
	 * null until set through the setter.
	 */
	private SigningFareCode signingFareCode;

	/**
	 * The newVersion argument is accepted but does not affect any field assignment here.
	 */
	public SigningTask(boolean newVersion, JSONObject json) {
		taskId = json.optInt("taskId");
		name = json.optString("Name");
		// Exact comparison: "y" or a missing key gives false.
		corideFlag = "Y".equals(json.optString("coride_flag"));
		accumQuotaFlag = "Y".equals(json.optString("accum_quota_flag"));
		taskQuota = json.optInt("task_quota");
		fareCodeMode = json.optString("fare_code");
		aidMode = json.optString("aid_mode");
		aidPeriod = json.optString("aid_period");
		aidMaxAmt = json.optInt("aid_maxamt");
		aidPercent = json.optInt("aid_percent");
		aidDeductible = json.optInt("aid_deductible");
		tripLimit = "Y".equals(json.optString("trip_limit"));
		tripNo = json.optInt("trip_no");
		tripPeriod = json.optString("trip_period");
		carType = json.optString("car_type");
		shPaxQuote = json.optInt("sh_pax_quote");
		shMaxPax = json.optInt("sh_max_pax");
		totalMaxAmt = json.optInt("total_maxamt");
		totalPeriod = json.optInt("total_period");
		locLimit = "Y".equals(json.optString("loc_limit"));
	}

	public int getAidDeductible() {
		return aidDeductible;
	}

	public int getAidMaxAmt() {
		return aidMaxAmt;
	}

	public String getAidMode() {
		return aidMode;
	}

	public int getAidPercent() {
		return aidPercent;
	}

	public String getAidPeriod() {
		return aidPeriod;
	}

	public String getCarType() {
		return carType;
	}

	public String getFareCodeMode() {
		return fareCodeMode;
	}

	public String getName() {
		return name;
	}

	public int getShMaxPax() {
		return shMaxPax;
	}

	public int getShPaxQuote() {
		return shPaxQuote;
	}

	public SigningFareCode getSigningFareCode() {
		return signingFareCode;
	}

	public int getTaskId() {
		return taskId;
	}

	public int getTaskQuota() {
		return taskQuota;
	}

	public int getTotalMaxAmt() {
		return totalMaxAmt;
	}

	public int getTotalPeriod() {
		return totalPeriod;
	}

	public int getTripNo() {
		return tripNo;
	}

	public String getTripPeriod() {
		return tripPeriod;
	}

	public boolean isAccumQuotaFlag() {
		return accumQuotaFlag;
	}

	public boolean isCorideFlag() {
		return corideFlag;
	}

	public boolean isLocLimit() {
		return locLimit;
	}

	public boolean isTripLimit() {
		return tripLimit;
	}

	public void setSigningFareCode(SigningFareCode signingFareCode) {
		this.signingFareCode = signingFareCode;
	}

	/**
	 * Builds one SigningTask per array element. An element that is not a JSON object makes
	 * getJSONObject throw, and that element is logged and skipped. The list can then be shorter
	 * than the array, with later indices shifted: for example, [obj, 5, obj] gives two tasks, the
	 * second at index 1.
	 */
	static public ArrayList<SigningTask> fromJsonArray(boolean newVersion, JSONArray array) {
		ArrayList<SigningTask> tasks = new ArrayList<SigningTask>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				tasks.add(new SigningTask(newVersion, array.getJSONObject(i)));
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		return tasks;
	}

}
