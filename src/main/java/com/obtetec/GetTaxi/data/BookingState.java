/*
 * Holds one booking's status as parsed from a server JSON object that may use either of two key
 * sets, such as Id or id, UseTime or embark, User or custName. The first key of each pair wins
 * when both are present. The route is kept as an ordered list of points. Airport bookings read
 * real coordinates for each point, and other bookings store bare names at 0,0. getFirstPoint and
 * getLastPoint read that list, and getDate turns the stored ISO use time into display form on
 * demand.
 */
package com.obtetec.GetTaxi.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingState implements Serializable {

	private String remindTime;
	private String id = "";
	/**
	 * "0" until parsed; getDate cannot parse it and returns it unchanged.
	 */
	private String date = "0";

	private String state = "";
	private String stateTimeString = "";
	private String carNo = "";
	private String mvpn = "";
	private String drvName = "";
	private String drvPhone = "";

	private ArrayList<Address> point = null; // on - midways - off
	private String memo = "";

	private String type = "";
	private String typeString = "";
	private String name = "";
	private String phone = "";
	private String callPhone = "";
	private String email = "";
	private String carType = "";
	private int passengers = 0;
	private int baggage = 0;
	private ArrayList<String> otherFees = null;

	private int cash = 0;

	private String createTime = "";
	private String contact = "";
	private String serviceContact = "";
	
	private String inTime = "";
	private int discount = 0;
	private String useTimeString = "";
	private boolean isExExpired = false;
	private boolean isDisplayCancel = false;
	private String pickupTimeString = "";

	private ArrayList<SignBillPictures> signBillPictures = null;
	
	private int largeLug;
	private int midLug;
	private int smallLug;
	private String pin;
	private String pid;
	private String amt;
	private String payStatus;
	private String pickupType;
	private String cancelTime;
	private String checkInTime;
	private boolean isAirport;
	private boolean isDispose = false;
	private boolean isComplete = false;
	private boolean isExpired = false;
	
	private String guideUrl = "";

	private int payUI = 0;

	public BookingState() {

	}
	
	public boolean isExpired() {
		return isExpired;
	}

	public String getAmt() {
		return amt;
	}

	public String getId() {
		return id;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public String getCheckInTime() {
		return checkInTime;
	}

	public String getContact() {
		return contact;
	}

	/**
	 * Parses the stored ISO time and formats it as yyyy/MM/dd HH:mm, writing the result back into
	 * date. A later call then fails to parse the display form, prints the stack trace and returns
	 * the stored display string. Any value that cannot be parsed is returned as is.
	 */
	public String getDate() {
		SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		try {
			date = displayFormat.format(serverFormat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Requires the JSON constructor, which always adds at least two points, so the last entry is
	 * the drop-off; after the no-argument constructor point is null.
	 */
	public Address getLastPoint() {
		return point.get(point.size() - 1);
	}

	public String getGuideUrl() {
		return guideUrl;
	}

	public int getLargeLug() {
		return largeLug;
	}

	public int getMidLug() {
		return midLug;
	}

	public String getMvpn() {
		return mvpn;
	}

	public String getName() {
		return name;
	}

	/**
	 * Same precondition as getLastPoint; index 0 is always the pickup.
	 */
	public Address getFirstPoint() {
		return point.get(0);
	}

	public int getPassengers() {
		return passengers;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public int getPayUI() {
		return payUI;
	}

	public String getPhone() {
		return phone;
	}

	public String getPickupType() {
		return pickupType;
	}

	public String getPin() {
		return pin;
	}

	public int getSmallLug() {
		return smallLug;
	}

	public String getState() {
		return state;
	}

	public String getType() {
		return type;
	}

	public String getTypeString() {
		return typeString;
	}

	public boolean isAirport() {
		return isAirport;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public boolean isDispose() {
		return isDispose;
	}

	public BookingState(JSONObject json, boolean isExExpired, boolean isAirport)
			throws JSONException {
		this();
		this.isAirport = isAirport;
		// A numeric Id is turned into its decimal string; otherwise the lowercase id string is
		// used.
		id = json.has("Id") ? String.valueOf(json.optInt("Id")) : json.optString("id");
		type = json.optString("OrderType");
		typeString = json.optString("TypeString");
		date = json.optString(json.has("UseTime") ? "UseTime" : "embark");

		point = new ArrayList<Address>();

		// Airport coordinates are parsed with Double.valueOf, so a missing or non-numeric value
		// throws NumberFormatException out of the constructor. The pickup latitude prefers the
		// pickipLat key over pickupLat.
		if (isAirport) {
			point.add(new Address(json.optString("pickupName"), new LatLng(
					Double.valueOf(json.optString(json.has("pickipLat") ? "pickipLat" : "pickupLat")), Double.valueOf(json
							.optString("pickupLong")))));

			point.add(new Address(json.optString("destName"), new LatLng(Double
					.valueOf(json.optString("destLat")), Double.valueOf(json
					.optString("destLong")))));
		} else {
			// Non-airport points carry only the place text, with coordinates left at 0,0.
			point.add(new Address(json.optString("OnLocation"), new LatLng(0, 0)));

			JSONArray midways = json.optJSONArray("Midways");
			if (null != midways) {
				for (int i = 0; i < midways.length(); i++) {
					point.add( new Address(midways.get(i).toString(), new LatLng( 0 ,0)) );
				}
			}

			// A drop-off point is always added here, since optString yields an empty string rather
			// than null for a missing OffLocation, so the list ends with the drop-off.
			if (json.optString("OffLocation") != null) {
				point.add(json.optString("OffLocation") != null ? new Address(json.optString("OffLocation"),
						new LatLng(0, 0)) : new Address("", new LatLng(0, 0)));
			}
		}
		name = json.optString(json.has("User") ? "User" : "custName");
		phone = json.optString(json.has("Phone") ? "Phone" : "tel");
		callPhone = json.optString("CallPhone");
		email = json.optString("Email");
		carType = json.optString("CarType");
		cash = json.optInt("Cash");
		passengers = json.optInt(json.has("Passengers") ? "Passengers" : "pax"); // 人數
		baggage = json.optInt("Baggage"); // 行李數
		createTime = json.optString("CreateTime");
		state = json.optString(json.has("State") ? "State" : "state");
		stateTimeString = json.optString("StateTimeString"); // 顯示狀態時間
		carNo = json.optString("CarId");
		mvpn = json.optString("MVPN");
		drvName = json.optString("DriverName");
		drvPhone = json.optString("DriverPhone");

		contact = json.optString("CustomerServicePhone");
		memo = json.optString("Memo");
		serviceContact = json.optString("ServiceContact");
		inTime = json.optString("InTime", "");
		discount = json.optInt("Discount");
		useTimeString = json.optString("UseTimeString");
		this.isExExpired = isExExpired;
		isDisplayCancel = json.optBoolean("DisplayCancel");

		ArrayList<String> otherFeeString = new ArrayList<String>();
		
		// otherFees is assigned only inside the loop, so it stays null for an absent or empty
		// OtherFee array; entries are stored in their string forms.
		if (json.optJSONArray("OtherFee") != null) {
			for (int i = 0; i < json.optJSONArray("OtherFee").length(); i++) {
				otherFeeString.add(json.optJSONArray("OtherFee").get(i).toString());
				otherFees = otherFeeString;
				
			}
		} else {
			otherFees = null;
		}
		
		pickupTimeString = json.optString("PickupTimeString");
		
		ArrayList<SignBillPictures> pictures = new ArrayList<SignBillPictures>();
		JSONArray signBillPicturesArray = json.optJSONArray("SignbillPictures");
		// signBillPictures likewise stays null unless the array has at least one entry; a
		// non-object entry throws JSONException.
		if(signBillPicturesArray != null && signBillPicturesArray.length() > 0) {
		for (int i = 0; i < signBillPicturesArray.length(); i++) {
				pictures.add(new SignBillPictures(signBillPicturesArray.getJSONObject(i)));
				signBillPictures = pictures;
			}
		}
		
		largeLug = json.optInt("largeLug");
		midLug = json.optInt("midLug");
		smallLug = json.optInt("smallLug");
		pin = json.optString("pin");
		pid = json.optString("pid");
		amt = json.optString("amt");
		payStatus = json.optString("payStatus");
		pickupType = json.optString("pickupType");
		cancelTime = json.optString("cancelTime");
		checkInTime = json.optString("checkInTime");
		
		// These lowercase flags default to false when absent.
		isDispose = json.optBoolean("dispose");
		isComplete = json.optBoolean("complete");
		isExpired = json.optBoolean("expired");
		
		if (json.has("guide") && json.optJSONObject("guide") != null) {
			guideUrl = json.optJSONObject("guide").optString("GuideUrl");
		}
		// pay_method is parsed with Integer.valueOf, so a pay object without a numeric pay_method
		// throws NumberFormatException; without a pay object payUI stays 0.
		if (json.has("pay") && json.optJSONObject("pay") != null) {
			payUI = Integer.valueOf(json.optJSONObject("pay").optString("pay_method"));
		}
	}


}
