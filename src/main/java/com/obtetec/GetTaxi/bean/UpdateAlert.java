/*
 * Parses an update alert into its content text and an optional button list. A null JSON leaves
 * content "" and the list null. The list is also null when AlertButtonList is missing or empty, so
 * callers must check for null.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateAlert implements Serializable {
	private String content = "";
	private ArrayList<AlertButtonList> alertButtonList = null;

	public UpdateAlert() {

	}

	public ArrayList<AlertButtonList> getAlertButtonList() {
		return alertButtonList;
	}

	public String getContent() {
		return content;
	}

	public UpdateAlert(JSONObject json) {

		this();
		if (json != null) {
			content = json.optString("Content");
			JSONArray arrJson = json.optJSONArray("AlertButtonList");
			if (arrJson != null && arrJson.length() > 0) {

				// Filled locally and assigned to the field only after the loop, so the field is
				// never left partly filled.
				ArrayList<AlertButtonList> alertButtonList = new ArrayList<AlertButtonList>();

				for (int i = 0; i < arrJson.length(); i++) {
					// optJSONObject returns null for an element that is not an object; the button
					// constructor then keeps "" text and target, so each array slot still gives
					// one button.
					JSONObject subJson = arrJson.optJSONObject(i);
					alertButtonList.add(new AlertButtonList(subJson));
				}

				this.alertButtonList = alertButtonList;
			}
		}

	}

	/**
	 * A non-static inner class, so each button holds its enclosing UpdateAlert, which is also
	 * Serializable and is written with it.
	 */
	public class AlertButtonList implements Serializable {
		private String text = "";
		private String target = "";

		public String getTarget() {
			return target;
		}

		public String getText() {
			return text;
		}

		public AlertButtonList() {

		}

		public AlertButtonList(JSONObject json) {

			this();
			if (json != null) {
				text = json.optString("Text");
				target = json.optString("Target");
			}
		}

	}
}
