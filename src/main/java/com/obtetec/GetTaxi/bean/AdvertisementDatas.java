/*
 * Describes one advertisement or guide-page entry. The factory methods build it from bundled
 * drawable resources, and the constructor builds it from a server JSON object. The JSON
 * constructor reads every field with a default. For a video entry it also opens the media URL to
 * measure the clip, so it blocks while the media is fetched.
 */
package com.obtetec.GetTaxi.bean;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.obtetec.GetTaxi.TaxiApp;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.BaseTaxiActivity;

public class AdvertisementDatas implements Serializable {

	public String name = "";
	public String url = "";
	public String format = "";
	private String secondUrl = "";
	private String secondFormat = "";
	/**
	 * Display time. After the JSON constructor it holds milliseconds (ShowSeconds 3 becomes 3000),
	 * while the factory methods assign small values directly.
	 */
	public int showSeconds = 5;
	private String percentWidth = "";
	private String percentHeight = "";
	private String secondPercentWidth = "";
	private String secondPercentHeight = "";
	public int actionType = 0;
	public String actionTarget = "";
	private String title = "";
	private String body = "";
	/**
	 * Request headers passed to MediaMetadataRetriever when it probes a video URL; only a
	 * User-Agent is put in.
	 */
	private HashMap<String, String> hashMap = new HashMap<>();

	public AdvertisementDatas() {

	}

	/**
	 * Builds the fallback ad from a bundled drawable, addressed with an android.resource URI built
	 * from the app's package name so it can be loaded like any other URL.
	 */
	public static AdvertisementDatas createDefault(Context context) {

		AdvertisementDatas data = new AdvertisementDatas();
		data.name = "defaultHaveCarMap";
		data.url = Uri.parse("android.resource://" + context.getPackageName() + "/drawable/ic_default_ad_map").toString();
		data.format = "image";
		data.showSeconds = 5;
		data.actionType = 0;
		data.actionTarget = "";
		return data;
	}

	/**
	 * Returns five entries in display order: four guide pages with showSeconds 0, then a last
	 * entry using the close icon, which keeps the field defaults (showSeconds 5, actionType 0).
	 */
	public static ArrayList<AdvertisementDatas> createGuidePages(Context context) {

		ArrayList<AdvertisementDatas> guidePages = new ArrayList<>();

		AdvertisementDatas data1 = new AdvertisementDatas();
		data1.name = "defaultHaveCarMap";
		data1.url = Uri.parse("android.resource://" + context.getPackageName() + "/drawable/ic_guide_page_1").toString();
		data1.format = "image";
		data1.showSeconds = 0;
		data1.actionType = 0;
		data1.actionTarget = "";

		AdvertisementDatas data2 = new AdvertisementDatas();
		data2.name = "defaultHaveCarMap";
		data2.url = Uri.parse("android.resource://" + context.getPackageName() + "/drawable/ic_guide_page_2").toString();
		data2.format = "image";
		data2.showSeconds = 0;
		data2.actionType = 0;
		data2.actionTarget = "";

		AdvertisementDatas data3 = new AdvertisementDatas();
		data3.name = "defaultHaveCarMap";
		data3.url = Uri.parse("android.resource://" + context.getPackageName() + "/drawable/ic_guide_page_3").toString();
		data3.format = "image";
		data3.showSeconds = 0;
		data3.actionType = 0;
		data3.actionTarget = "";

		AdvertisementDatas data4 = new AdvertisementDatas();
		data4.name = "defaultHaveCarMap";
		data4.url = Uri.parse("android.resource://" + context.getPackageName() + "/drawable/ic_guide_page_4").toString();
		data4.format = "image";
		data4.showSeconds = 0;
		data4.actionType = 0;
		data4.actionTarget = "";

		AdvertisementDatas data5 = new AdvertisementDatas();
		data5.name = "defaultHaveCarMap";
		data5.url = Uri.parse("android.resource://" + context.getPackageName() + "/drawable/ic_close_white").toString();
		data5.format = "image";

		guidePages.add(data1);
		guidePages.add(data2);
		guidePages.add(data3);
		guidePages.add(data4);
		guidePages.add(data5);

		return guidePages;
	}

	public String getActionTarget() {
		return actionTarget;
	}

	public int getActionType() {
		return actionType;
	}

	public String getBody() {
		return body;
	}

	public String getName() {
		return name;
	}

	public String getSecondFormat() {
		return secondFormat;
	}

	public String getFormat() {
		return format;
	}

	public String getSecondUrl() {
		return secondUrl;
	}

	public int getShowSeconds() {
		return showSeconds;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Maps server keys such as Name, Url and ShowSeconds onto the fields; a missing key falls back
	 * to an empty string, 0 or 5 seconds.
	 */
	public AdvertisementDatas(JSONObject json, BaseTaxiActivity activity) throws IOException {
		this();

		name = json.optString("Name", "");
		url = json.optString("Url", "");
		secondUrl = json.optString("SecondUrl", "");
		format = json.optString("Format", "");
		secondFormat = json.optString("SecondFormat", "");
		showSeconds = json.optInt("ShowSeconds", 5);
		// For a video the display time is the clip's real duration, which the retriever reads from
		// the URL using the app's User-Agent header. extractMetadata returns milliseconds as a
		// string, and Integer.valueOf throws NumberFormatException when no duration is available.
		if (format.equals("video")) {
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			hashMap.put("User-Agent", TaxiApp.getUserAgent());
			mediaMetadataRetriever.setDataSource(url, hashMap);
			String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Frees the retriever's native resources once the duration has been read.
			mediaMetadataRetriever.release();

			showSeconds = Integer.valueOf(time);
		} else {
			// Images show for ShowSeconds converted to milliseconds, or 5000 when the key is
			// absent.
			showSeconds = json.optInt("ShowSeconds", 5) * 1000;

		}
		percentWidth = json.optString("PercentWidth", "");
		percentHeight = json.optString("PercentHeight", "");
		secondPercentWidth = json.optString("SecondPercentWidth", "");
		secondPercentHeight = json.optString("SecondPercentHeight", "");
		actionType = json.optInt("ActionType", 0);
		actionTarget = json.optString("ActionTarget", "");
		title = json.optString("Title", "");
		body = json.optString("Body", "");

	}

}
