/*
 * Holds one tutorial gallery entry parsed from JSON, with its position number no stored alongside.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorialGallery implements Serializable
{
	private String imgUrl;
	private String name;
	private String link;
	private String mode;
	@SuppressWarnings("unused")
	private int	no;
	
	/**
	 * name and iconUrl are required and throw JSONException when missing; toUrl defaults to empty
	 * text and webMode to "0".
	 */
	public TutorialGallery(JSONObject obj, int no) throws JSONException {
		this.name = obj.getString("name");
		this.imgUrl = obj.getString("iconUrl");	
		this.link = obj.optString("toUrl", "");
		this.mode = obj.optString("webMode", "0");
		this.no = no;
	}
	
	public String getImgUrl()
	{
		return imgUrl;
	}

	public String getLink() {
		return link;
	}

	public String getMode() {
		return mode;
	}

	public String getName()
	{
		return name;
	}

}
