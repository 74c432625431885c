/*
 * Describes a selectable form entry with a name, an optional URL and a drawable set later through
 * setDrawable. fromJsonArray turns a server array into a list that always has at least one entry.
 */
package com.obtetec.GetTaxi.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Form implements Serializable {

	private String name;
	private Drawable drawable;
	private String url;

	public Form() {
		this.name = "";
		this.drawable = null;
		this.url = "";
	}

	public static Form createDefault() {
		Form form = new Form();
		form.name = "馬上叫";
		form.url = "";
		return form;
	}

	/**
	 * A null array, or one whose every element fails to parse, yields a single default entry.
	 * Elements that throw are dropped without logging.
	 */
	public static ArrayList<Form> fromJsonArray(JSONArray array) {
		ArrayList<Form> r;
		if (array != null) {
			r = new ArrayList<Form>(array.length());

			for (int n = array.length(), i = 0; i < n; i++) {
				try {
					r.add(new Form(array.getJSONObject(i)));
				} catch (Exception e) {
				}
			}

			if (r.size() <= 0) {
				r.add(createDefault());
			}
		} else {
			r = new ArrayList<Form>(Collections.singletonList(createDefault()));
		}


		return r;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * name is required and throws JSONException if missing; url defaults to an empty string.
	 */
	public Form(JSONObject jsonObject) throws JSONException {
		this.name = jsonObject.getString("name");
		this.url = jsonObject.optString("url", "");
	}

}
