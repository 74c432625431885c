/*
 * Turns one JSON object describing a signing account into a Serializable bean, and turns it back
 * into JSON with toString. The JSON constructor fills most fields with optString defaults and maps
 * full-width punctuation in the free-text fields to ASCII. It builds the task list through
 * SigningTask.fromJsonArray and the quota map from the "quota" array. Callers can then overwrite
 * the department, project, memo, reason and chosen task through the setters. The hand-written
 * readObject/writeObject pair carries the transient quotas across Java serialization, and both
 * must read and write in the same order.
 */
package com.obtetec.GetTaxi.bean;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;

public class PaySigningBean implements Serializable{

	private String companyId;
	private String companyName;
	private String signingNo;
	private String department;
	private boolean nego;
	private String dynamic_flag;
	private String dynamic_flag_flag;
	private String cond;
	private String cond_flag;
	private boolean rideTime;
	private String helpMsg;
	private String carpoolHelpMsg;
	private String rideTimeMsg;
	private boolean carpool;
	private String mode;
	private boolean newVersion;
	private String noCorideMsg1;
	private String noCorideMsg2;
	private String discountPercent;
	private String memIdNotTel;
	private String appTask;
	private String appCostid;
	private String appEntry;
	private ArrayList<SigningTask> task;
	// the "task" array as received, which toString writes back
	private String taskJson;
	private SigningTask signingTask;
	private boolean isListSelected;
	private boolean taskMode;
	private String projectId;
	private boolean memoFlag;
	private String memo;
	private String reason;
	private boolean returnRiderInfo;
	private boolean expired;
	/**
	 * Maps each RiderQuota integer to its s_txt label; stays null when "quota" is absent or empty,
	 * so callers of getQuotas must expect null.
	 */
	public transient SparseArray<String> quotas;

	private int lmtgrp;

	/**
	 * Throws JSONException when the text is not a JSON object, before any field is set.
	 */
	public PaySigningBean(String json) throws JSONException {
		this(new JSONObject(json));
	}

	// SparseArray is not serializable, so the quotas are written by hand (-1 marks null)
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		// A size of -1 is the null marker from writeObject and leaves quotas null; an empty map
		// writes 0 and comes back as an empty SparseArray.
		int size = ois.readInt();
		if (size>=0) {
			quotas = new SparseArray<String>(size);
			for (int i = 0; i < size; i++) {
				// Pairs arrive in keyAt order, which is ascending, so append adds each one at the
				// end without a search.
				quotas.append(ois.readInt(), (String)ois.readObject());
			}
		}
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		// Default fields go first, then the count, then key/value pairs; readObject depends on
		// exactly this order.
		oos.defaultWriteObject();
		if (quotas!=null) {
			oos.writeInt(quotas.size());
			for (int i = 0; i < quotas.size(); i++) {
				oos.writeInt(quotas.keyAt(i));
				oos.writeObject(quotas.valueAt(i));
			}
		} else {
			oos.writeInt(-1);
		}
	}

	public boolean isListSelected() {
		return isListSelected;
	}

	public boolean isMemoFlag() {
		return memoFlag;
	}

	public boolean isNego() {
		return nego;
	}

	public boolean isNewVersion() {
		return newVersion;
	}

	public boolean isReturnRiderInfo() {
		return returnRiderInfo;
	}

	public boolean isRideTime() {
		return rideTime;
	}

	public boolean isTaskMode() {
		return taskMode;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	
	/**
	 * Overwrites all five values as given, without the full-width mapping the constructor applies.
	 */
	public void setSigningDetails(String department, String projectId, String memo, String reason, boolean isListSelected) {
		this.department = department;
		this.projectId = projectId;
		this.memo = memo;
		this.reason = reason;		
		this.isListSelected = isListSelected;		
	}
	

	public void setSigningNo(String signingNo) {
		this.signingNo = signingNo;
	}

	public void setSigningTask(SigningTask signingTask) {
		this.signingTask = signingTask;
	}

	public String getAppCostid() {
		return appCostid;
	}

	public String getAppEntry() {
		return appEntry;
	}

	public String getAppTask() {
		return appTask;
	}

	public String getCarpoolHelpMsg() {
		return carpoolHelpMsg;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCond() {
		return cond;
	}

	public String getCondFlag() {
		return cond_flag;
	}

	public String getDepartment() {
		return department;
	}

	public String getDiscountPercent() {
		return discountPercent;
	}

	public String getDynamicFlag() {
		return dynamic_flag;
	}

	private String ppeTel;

	public String getDynamicFlagFlag() {
		return dynamic_flag_flag;
	}

	public String getHelpMsg() {
		// Because the constructor uses optString, a JSON null arrives as the text "null", which is
		// shown here as an empty string.
		return helpMsg.equals("null")?"":helpMsg;
	}

	public int getLmtgrp() {
		return lmtgrp;
	}

	public String getMemo() {
		return memo;
	}

	public String getMode() {
		return mode;
	}

	public String getNoCorideMsg2() {
		return noCorideMsg2;
	}

	public String getProjectId() {
		return projectId;
	}

	public SparseArray<String> getQuotas() {
		return quotas;
	}

	public String getReason() {
		return reason;
	}

	public String getRideTimeMsg() {
		return rideTimeMsg;
	}

	public String getSigningNo() {
		return signingNo;
	}

	public SigningTask getSigningTask() {
		return signingTask;
	}

	public SigningTask getTask(int index) {
		// Index into the parsed list; throws IndexOutOfBoundsException out of range, and the list
		// can be shorter than the raw "task" array.
		return task.get(index);
	}

	public ArrayList<SigningTask> getTasks() {
		return task;
	}

	public boolean isCarpool() {
		return carpool;
	}

	public boolean isExpired() {
		return expired;
	}
	/**
	 * Writes a subset of fields under their JSON key names; booleans become "1"/"0" for nego and
	 * "Y"/"N" otherwise. An exception is logged and the JSON built up to that point is still
	 * returned.
	 */
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("ppe_comid", companyId);
			json.put("cname", companyName);
			json.put("ppe_id", signingNo);
			json.put("depno", department);
			json.put("nego", nego?"1":"0");
			json.put("com_help_msg", helpMsg);
			json.put("project_id", projectId);
			json.put("memo", memo);
			json.put("reason", reason);
			json.put("dynamic_flag", dynamic_flag);
			json.put("dynamic_flag_flag", dynamic_flag_flag);
			json.put("cond", cond);
			json.put("cond_flag", cond_flag);
			json.put("is_ridetm", rideTime?"Y":"N");
			json.put("no_ridetm_msg", rideTimeMsg);
			json.put("coride_flag", carpool?"Y":"N");
			json.put("coride_help_msg2", carpoolHelpMsg);
			json.put("rider_info_flag", returnRiderInfo?"Y":"N");
			// Re-parses the stored raw array, so the output holds the tasks as received, not the
			// SigningTask objects or any fare code set on them.
			json.put("task", new JSONArray(taskJson));
			JSONArray quotaJsons = new JSONArray();
			// The "quota" key is written only when quotas is non-null; each entry comes out as
			// {"RiderQuota": key, "s_txt": text}.
			if (quotas!=null) {
				for (int i = 0; i < quotas.size(); i++) {
					JSONObject quotaJson = new JSONObject();
					quotaJson.put("RiderQuota", quotas.keyAt(i));
					quotaJson.put("s_txt", quotas.valueAt(i));
					quotaJsons.put(quotaJson);
				}
				json.put("quota", quotaJsons);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return json.toString();
	}
	
	/**
	 * "task" is the only required key: getJSONArray throws JSONException when it is missing or not
	 * an array. Every other key falls back to a default.
	 */
	public PaySigningBean(JSONObject json) throws JSONException {
		companyId = json.optString("ppe_comid");
		// True only for the exact string "1"; it is passed on to each SigningTask.
		newVersion = "1".equals(json.optString("ver"));
		ppeTel = json.optString("ppe_tel");
		signingNo = json.optString("ppe_id");
		companyName = json.optString("cname");
		// full-width backslash, bar and slash are mapped back to their ASCII forms
		department = json.optString("depno","").replace("＼","\\").replace("｜","|").replace("／","/");
		nego = "1".equals(json.optString("nego", "0"));
		dynamic_flag = json.optString("dynamic_flag", "");
		dynamic_flag_flag = json.optString("dynamic_flag_flag", "");
		cond = json.optString("cond", "");
		cond_flag = json.optString("cond_flag", "");
		// The key defaults to "Y", so a missing key gives true; the regex must match the whole
		// value, so "y", "Y" or "?" give true, while "Yes" gives false.
		rideTime = json.optString("is_ridetm", "Y").matches("[yY?]");
		// The value is upper-cased first, so "y" gives true here, but taskMode below compares
		// exactly and gives false for "y".
		carpool = "Y".equals(json.optString("task_coride_flag").toUpperCase());
		helpMsg = json.optString("com_help_msg");
		rideTimeMsg = json.optString("no_ridetm_msg", "");
		mode = json.optString("bill_type");
		carpoolHelpMsg = json.optString("coride_help_msg2");
		noCorideMsg1 = json.optString("no_coride_msg1", "");
		noCorideMsg2 = json.optString("no_coride_msg2", "");
		discountPercent = json.optString("discount_percent");
		memIdNotTel = json.optString("memIdNotTel");
		appTask = json.optString("app_task");
		appCostid = json.optString("app_costid");
		appEntry = json.optString("app_entry");
		task = SigningTask.fromJsonArray(newVersion, json.getJSONArray("task"));
		// Keeps the raw array text so that toString can write it back unchanged.
		taskJson = json.getJSONArray("task").toString();
		taskMode = "Y".equals(json.optString("task_coride_flag"));
		projectId = json.optString("project_id","").replace("＼","\\").replace("｜","|").replace("／","/");
		memoFlag = "Y".equals(json.optString("memo_flag"));
		memo = json.optString("memo","").replace("＼","\\").replace("｜","|").replace("／","/");
		reason = json.optString("reason","").replace("＼","\\").replace("｜","|").replace("／","/");
		returnRiderInfo = "Y".equals(json.optString("rider_info_flag").toUpperCase());
		expired = "Y".equals(json.optString("is_expired").toUpperCase());

		// An empty array leaves quotas null; an entry without an int RiderQuota or a string s_txt
		// makes the constructor throw.
		JSONArray quotaJsons = json.optJSONArray("quota");
		if (quotaJsons!=null && quotaJsons.length()>0) {
			quotas = new SparseArray<String>(quotaJsons.length());
			for (int i = 0; i < quotaJsons.length(); i++) {
				JSONObject quotaJson = quotaJsons.getJSONObject(i);
				quotas.append(quotaJson.getInt("RiderQuota"), quotaJson.getString("s_txt"));
			}
		}
		// Defaults to 0 when lmtgrp is absent or not numeric.
		lmtgrp = json.optInt("lmtgrp");
	}
}
