/*
 * Parses a signed-bill picture response into status texts and a list of image paths, one per entry
 * of PictureList.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignBillPictures implements Serializable
{
	private String status;

	private String statusString;

	private ArrayList<String> imgUrlList;

	public SignBillPictures(JSONObject json)
	{
		this.status = json.optString("Status");
		this.statusString = json.optString("StatusString");
			
		this.status = json.optString("Status");
		JSONArray pictureList = json.optJSONArray("PictureList");
		// imgUrlList stays null when PictureList is missing or empty; a non-object entry makes
		// optJSONObject return null, so its optString call throws NullPointerException.
		if (pictureList != null && pictureList.length() > 0) {
			imgUrlList = new ArrayList<String>();
			for (int i = 0; i < pictureList.length(); i++) {
				imgUrlList.add(pictureList.optJSONObject(i).optString("ImgPath"));
			}
		}

	}

}
