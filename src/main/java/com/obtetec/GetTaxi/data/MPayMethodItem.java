/*
 * Models one payment method entry and builds lists of them from a server JSON array. The
 * JSONObject constructor reads the server's keys with defaults. toString writes the fields under
 * their own names, and the String constructor reads that form back strictly, so a stored string
 * yields an item with the same field values. createCredit builds a fixed credit entry without any
 * JSON.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;

public class MPayMethodItem implements Serializable {

	private String mTitle;
	private String mCode;
	private int mType;
	private int mUrlFirst;
	private String mUrl;
	private String mDesc;
	private boolean mCouponAllowed;
	private int mCurrency;
	private boolean isBonus;
	private int mNoDiscount;

	private MPayMethodItem() {}

	/**
	 * Each array element becomes one item, in order. An element that is not a JSON object is
	 * logged with the whole array and skipped, so the result can be shorter than the input, and it
	 * is empty for an empty array.
	 */
	public static ArrayList<MPayMethodItem> parseList(JSONArray array) {

		final int n = array.length();
		ArrayList<MPayMethodItem> list = new ArrayList<MPayMethodItem>(n);
		for (int i = 0; i < n; ++i) {
			try {
				list.add(new MPayMethodItem(array.getJSONObject(i)));
			}
			catch (Exception e) {
				ErrorLogger.logWithData(e, "mpaymethod", array.toString());
			}
		}
		list.trimToSize();
		return list;
	}

	public static MPayMethodItem createCredit() {
		MPayMethodItem item = new MPayMethodItem();
		item.mTitle = "信用卡支付";
		item.mCode = "credit";
		item.mType = 1;
		item.mUrlFirst = 0;
		item.mUrl = "";
		item.mDesc = "";
		item.mCouponAllowed = false;
		item.mCurrency = 0;
		item.isBonus = false;
		item.mNoDiscount = 0;
		return item;
	}

	public String getCode() {
		return mCode;
	}

	public int getNoDiscount() {
		return mNoDiscount;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getType() {
		return mType;
	}

	@Override
	public String toString() {
		JSONObject j = new JSONObject();
		try {
			j.put("mTitle", mTitle);
			j.put("mCode",  mCode);
			j.put("mType",  mType);
			j.put("mUrlFirst", mUrlFirst);
			j.put("mUrl",   mUrl);
			j.put("mDesc",  mDesc);
			j.put("mCouponAllowed", mCouponAllowed);
			j.put("mCurrency", mCurrency);
			j.put("isBonus", isBonus);
			j.put("mNoDiscount", mNoDiscount);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		return j.toString();
	}

	/**
	 * Reads only the key layout written by toString. Any missing or mistyped key throws
	 * JSONException instead of falling back to a default.
	 */
	public MPayMethodItem(String s) throws JSONException {

		JSONObject j = new JSONObject(s);

		mTitle = j.getString("mTitle");
		mCode  = j.getString("mCode");
		mType  = j.getInt("mType");
		mUrlFirst = j.getInt("mUrlFirst");
		mUrl   = j.getString("mUrl");
		mDesc  = j.getString("mDesc");
		mCouponAllowed = j.getBoolean("mCouponAllowed");
		mCurrency = j.getInt("mCurrency");
		isBonus = j.getBoolean("isBonus");
		mNoDiscount = j.getInt("mNoDiscount");
	}

	/**
	 * The server keys differ from the field names; for example, ccReward fills isBonus. Absent
	 * keys give empty strings, type 1, and zero or false for the rest.
	 */
	public MPayMethodItem(JSONObject j) {

		mTitle = j.optString("title", "");
		mCode  = j.optString("code", "");
		mType  = j.optInt("type", 1);
		mUrlFirst = j.optInt("urlFirst", 0);
		mUrl   = j.optString("url", "");
		mDesc  = j.optString("desc", "");
		mCouponAllowed = j.optBoolean("couponAllowed", false);
		mCurrency = j.optInt("currency", 0);
		isBonus = j.optBoolean("ccReward", false);
		mNoDiscount = j.optInt("noDiscount", 0);
	}
}
