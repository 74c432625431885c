/*
 * Holds one QR signing entry parsed from JSON; missing string keys give "" and a missing TaskId
 * gives 0.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class QRSigningItem implements Serializable{

	private String ppeName;
	private String ppeComId;
	private String ppId;
	private int taskId;
	private String taskName;
	
	public QRSigningItem(JSONObject json){
		ppeName = json.optString("PpeName");
		ppId = json.optString("PpId");
		taskId = json.optInt("TaskId");
		taskName = json.optString("TaskName");
		ppeComId = json.optString("PpeComid");
	}
	
	public String getPpId() {
		return ppId;
	}

	public String getPpeComId() {
		return ppeComId;
	}
	
	public String getPpeName() {
		return ppeName;
	}
	
	public int getTaskId() {
		return taskId;
	}
	
	public String getTaskName() {
		return taskName;
	}
}
