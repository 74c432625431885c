/*
 * Holds one nearby place read from a JSON place record: display name and address, place id,
 * property, a detail URL and the map location. fromJsonArray turns a JSON list into these objects
 * and skips records that fail to parse.
 */
package com.obtetec.GetTaxi.bean;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.data.Address;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyResult implements Serializable {
	private String name;
	private String address;
	private String desc;
	private String placeId;
	private String property;
	private String nextUrl;
	private String precise;
	/**
	 * Transient, so a deserialized copy has a null location.
	 */
	public transient LatLng location;
	private Address.Danger danger;
	private Address.Dph dph;
	private String pageId;

	private NearbyResult() {
		name = "";
		address = "";
		desc = "";
		placeId = "";
		property = "";
		nextUrl = "";
		location = null;
		precise = "";
	}

	public NearbyResult(LatLng location, String placeId, String property, String nextUrl) {
		this();
		this.location = location;
		this.placeId = placeId;
		this.property = property;
		this.nextUrl = nextUrl;
	}

	/**
	 * Display, PlaceInfo, Location, PlaceId, Property, DetailNext, Lat and Lng are required, and a
	 * missing one throws JSONException. Minor and Major default to empty strings.
	 */
	public NearbyResult(JSONObject place) throws JSONException {
		JSONObject display = place.getJSONObject("Display");
		JSONObject placeInfo = place.getJSONObject("PlaceInfo");
		JSONObject jobLocation = placeInfo.getJSONObject("Location");

		name = display.optString("Minor");
		address = display.optString("Major");
		desc = display.optString("", "");
		placeId = placeInfo.getString("PlaceId");
		property = placeInfo.getString("Property");
		nextUrl = placeInfo.getString("DetailNext");
		location = new LatLng(jobLocation.getDouble("Lat"), jobLocation.getDouble("Lng"));
		// Stored as "1" when Precise is true or absent, and as "0" when it is false.
		precise = (placeInfo.optBoolean("Precise", true) ? "1" : "0");
	}

	public static ArrayList<NearbyResult> fromJsonArray(JSONArray placeList) {
		int length = placeList.length();
		ArrayList<NearbyResult> results = new ArrayList<NearbyResult>(length);

		// A record that throws is dropped silently, so the list can be shorter than the input: of
		// three records where one lacks PlaceId, two are returned.
		for (int i = 0; i < length; i++) {
			try {
				NearbyResult place = new NearbyResult(placeList.getJSONObject(i));
				results.add(place);
			} catch (Exception e) {
				;
			}
		}
		return results;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public String getPlaceId() {
		return placeId;
	}

}
