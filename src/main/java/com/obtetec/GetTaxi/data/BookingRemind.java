/*
 * Holds one ride booking reminder. It is either built empty and filled through setters, or parsed
 * in one pass from a server JSON object. The JSON constructor converts ISO timestamps to the
 * display form yyyy/MM/dd HH:mm and derives a notify time when none is sent. It reads pickup and
 * drop-off places with fallbacks to alternate keys, and turns each JSON array into an ArrayList.
 * Every list field is non-null after JSON parsing but null after the no-argument constructor, so
 * code using both paths must check. The nested button type is also Serializable, so a whole
 * reminder with its buttons can be serialized.
 */
package com.obtetec.GetTaxi.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingRemind implements Serializable {

	/**
	 * -1 only until set; the JSON constructor overwrites it and yields 0 when Sn is missing.
	 */
	private int sn = -1;
	private String type = "General";
	/**
	 * Display-formatted as yyyy/MM/dd HH:mm by the JSON constructor; stays empty if NeededTime is
	 * missing or cannot be parsed.
	 */
	private String neededTime = "";
	/**
	 * Normally already in display form; a value given through setNotifyTime may still be ISO form
	 * containing a T, which getNotifyTime converts on first read.
	 */
	private String notifyTime = "";
	private String onAddress = "";
	private String offAddress = "";
	/**
	 * Raw midway address strings from MidwayAddress; getMidwayAddressNames does not read this list
	 * but builds names from midwayLocation.
	 */
	private ArrayList<String> midwayAddress = null;
	private com.obtetec.GetTaxi.data.Address onLocation = null;
	private com.obtetec.GetTaxi.data.Address offLocation = null;
	private ArrayList<com.obtetec.GetTaxi.data.Address> midwayLocation = null;
	private int carType = 0;
	private int passengers = 0; // 人數
	private int baggage = 0; // 行李數

	private ArrayList<Integer> otherFeeList = null; // 其他加成費用 id
	private String memo = "";
	private int tourSn = 0;
	private int tourHour = 0;

	private String status = "";
	private String name = "";
	private boolean isDone = false;
	private int bookingId = 0;
	private String alert = "";
	private ArrayList<ButtonList> buttonList = null;

	private String promoCode = "";
	public BookingRemind() {

	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Non-static inner class, so each button keeps a reference to its enclosing BookingRemind, and
	 * serializing a button also serializes that reminder. Action and Text become empty strings
	 * when absent.
	 */
	public class ButtonList implements Serializable{
		private String action;
		private String text;
		public ButtonList(JSONObject obj) {
			this.action = obj.optString("Action");
			this.text = obj.optString("Text");
		}
		public String getAction(){
			return action;
		}
		public String getText(){
			return text;
		}
	}


	public String getAlert() {
		return alert;
	}

	public int getBaggage() {
		return baggage;
	}

	public ArrayList<ButtonList> getButtonList() {
		return buttonList;
	}

	public int getCarType() {
		return carType;
	}

	public String getMemo() {
		return memo;
	}

	/**
	 * Builds a fresh list of full addresses from midwayLocation, not from the raw midwayAddress
	 * strings; returns an empty list, never null, when there are no midway locations.
	 */
	public ArrayList<String> getMidwayAddressNames() {
		ArrayList<String> infoList = new ArrayList<>();
		if(midwayLocation != null && midwayLocation.size() > 0){
			for(Address address : midwayLocation){
				infoList.add(address.getFullAddress());
			}
		}
		return infoList;
	}

	public ArrayList<com.obtetec.GetTaxi.data.Address> getMidwayLocation() {
		return midwayLocation;
	}

	public String getName() {
		return name;
	}

	/**
	 * Converts a stored ISO value containing a T into yyyy/MM/dd HH:mm and writes it back, so
	 * later calls skip parsing and return the stored display string. Values without a T, including
	 * the empty default, are returned unchanged.
	 */
	public String getNotifyTime() {
		if (notifyTime.contains("T")) {
			SimpleDateFormat isoFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");

			Date date = null;
			try {
				date = isoFormat.parse(notifyTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// If parsing failed, date is still null here and format throws, so notifyTime must hold
			// a valid ISO value whenever it contains "T".
			SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			notifyTime = displayFormat.format(date);
		}
		return notifyTime;
	}

	public com.obtetec.GetTaxi.data.Address getOffLocation() {
		return offLocation;
	}

	public com.obtetec.GetTaxi.data.Address getOnLocation() {
		return onLocation;
	}

	public ArrayList<Integer> getOtherFeeList() {
		return otherFeeList;
	}

	public int getPassengers() {
		return passengers;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public int getSn() {
		return sn;
	}

	public String getStatus() {
		return status;
	}

	public int getTourHour() {
		return tourHour;
	}

	public int getTourSn() {
		return tourSn;
	}

	public String getType() {
		return type;
	}

	public void setMidwayLocation(ArrayList<com.obtetec.GetTaxi.data.Address> midwayLocation) {
		this.midwayLocation = midwayLocation;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotifyTime(String notifyTime) {
		this.notifyTime = notifyTime;
	}

	public void setOffLocation(com.obtetec.GetTaxi.data.Address offLocation) {
		this.offLocation = offLocation;
	}

	public void setOnLocation(com.obtetec.GetTaxi.data.Address onLocation) {
		this.onLocation = onLocation;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	/**
	 * Parses one reminder. Each optX call yields 0, false or an empty string for a missing key, so
	 * absent fields do not throw. The try blocks around time and location parsing swallow any
	 * failure and leave those fields at their defaults.
	 */
	public BookingRemind(JSONObject obj) {
		this();// init initial data
		sn = obj.optInt("Sn");
		type = obj.optString("Type");
		// If NeededTime fails to parse, control jumps to the empty catch before either time is
		// set, so both neededTime and notifyTime stay empty. If only NotifyTime fails, neededTime
		// is kept and notifyTime stays empty.
		try {
			SimpleDateFormat isoFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");

			Date neededDate = isoFormat.parse(obj.optString("NeededTime"));
			Calendar cal = Calendar.getInstance();
			cal.setTime(neededDate);
			neededDate = cal.getTime();

			SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			neededTime = displayFormat.format(neededDate);

			Calendar calNotifyTime = Calendar.getInstance();
			// With no NotifyTime, the reminder falls 15 minutes before the needed time: 14:30
			// gives 14:15, and 00:05 rolls back to 23:50 on the previous day.
			if (obj.optString("NotifyTime").length() > 0) {
				calNotifyTime.setTime(isoFormat.parse(obj
						.optString("NotifyTime")));
			} else {
				calNotifyTime.setTime(cal.getTime());
				calNotifyTime.add(Calendar.MINUTE, -15);
			}
			notifyTime = displayFormat.format(calNotifyTime.getTime());
		} catch (Exception e) {

		}

		onAddress = obj.optString("OnAddress");
		offAddress = obj.optString("OffAddress");

		// A missing or non-array MidwayAddress leaves an empty list rather than null.
		JSONArray arr = obj.optJSONArray("MidwayAddress");
		ArrayList<String> midwayList = new ArrayList<>();
		if(arr != null && arr.length() > 0){
			for(int i = 0 ; i < arr.length() ; i++){
				midwayList.add(arr.optString(i));
			}
		}
		midwayAddress = midwayList;



		try {
			// OnTaxi is read only when the OnLocation key is entirely absent; a present but
			// non-object OnLocation leaves onLocation null. The Address text fills both the first
			// and third constructor arguments, where the drop-off path passes Name third.
			if(obj.has("OnLocation")){
				JSONObject location = obj.optJSONObject("OnLocation");
				if(location != null){
					onLocation = new com.obtetec.GetTaxi.data.Address(location.optString("Address"),
							new LatLng(location.optDouble("Latitude"),
									location.optDouble("Longitude")),
							location.optString("Address"), location.optString("PostalCode"),location.optString("City"),location.optString("Area"));
				}
			}else{
				JSONObject location = obj.optJSONObject("OnTaxi");
				if(location != null){
					onLocation = new com.obtetec.GetTaxi.data.Address(location.optString("Address"),
							new LatLng(location.optDouble("Latitude"),
									location.optDouble("Longitude")),
							location.optString("Address"), location.optString("PostalCode"),location.optString("City"),location.optString("Area"));
				}
			}

		} catch (Exception e) {

		}

		try {
			if(obj.has("OffLocation")){
				JSONObject location = obj.optJSONObject("OffLocation");
				// A drop-off whose Name reads as the text null is skipped, leaving offLocation
				// null.
				if(location != null && !(location.optString("Name").equals("null"))){
					offLocation = new com.obtetec.GetTaxi.data.Address(location.optString("Address"),
							new LatLng(location.optDouble("Latitude"),
									location.optDouble("Longitude")),
							location.optString("Name"), location.optString("PostalCode"),location.optString("City"),location.optString("Area"));
				}
			}else{
				JSONObject location = obj.optJSONObject("OffTaxi");
				if(location != null && !(location.optString("Name").equals("null"))){
					offLocation = new com.obtetec.GetTaxi.data.Address(location.optString("Address"),
							new LatLng(location.optDouble("Latitude"),
									location.optDouble("Longitude")),
							location.optString("Name"), location.optString("PostalCode"),location.optString("City"),location.optString("Area"));
				}
			}

		} catch (Exception e) {

		}

		// Coordinates missing from an element become NaN through optDouble.
		JSONArray midwayLocationArr = obj.optJSONArray("MidwayLocation");
		ArrayList<com.obtetec.GetTaxi.data.Address> midwayLocations = new ArrayList<>();
		if(midwayLocationArr != null && midwayLocationArr.length()>0){
			for(int i = 0 ; i<midwayLocationArr.length() ; i++){
				com.obtetec.GetTaxi.data.Address midway = new com.obtetec.GetTaxi.data.Address(midwayLocationArr.optJSONObject(i).optString("Address"), new LatLng(
						midwayLocationArr.optJSONObject(i).optDouble("Latitude"), midwayLocationArr.optJSONObject(i).optDouble("Longitude")), midwayLocationArr.optJSONObject(i).optString("Name"),
						midwayLocationArr.optJSONObject(i).optString("PostalCode"), midwayLocationArr.optJSONObject(i).optString("City"), midwayLocationArr.optJSONObject(i).optString("Area"));
				midwayLocations.add(midway);
			}
		}
		midwayLocation = midwayLocations;

		// Accepts either CarType or CarTypeId as the key, preferring CarType when both are
		// present.
		carType = obj.optInt(obj.has("CarType") ? "CarType" : "CarTypeId");
		passengers = obj.optInt("Passengers");
		baggage = obj.optInt("Baggage");

		// Fee ids keep the server's order; non-numeric entries become 0 through optInt.
		JSONArray otherFeeArr = obj.optJSONArray("OtherFeeList");
		ArrayList<Integer> otherFeeList = new ArrayList<>();
		if(otherFeeArr != null && otherFeeArr.length() > 0){
			for(int i = 0 ; i<otherFeeArr.length() ; i++){
				otherFeeList.add(otherFeeArr.optInt(i));
			}
		}
		this.otherFeeList = otherFeeList;

		memo = obj.optString("Memo");
		tourSn = obj.optInt("TourSn");
		// Tour length comes from TourHour, or from Hours when TourHour is absent.
		tourHour = obj.optInt(obj.has("TourHour") ? "TourHour" : "Hours");

		status = obj.optString("Status");
		name = obj.optString("Name");
		isDone = obj.optBoolean("IsDone");
		bookingId = obj.optInt("Id");
		alert = obj.optString("Alert");
		// Buttons keep the server's order; an empty or absent ButtonList gives an empty list.
		JSONArray buttonArr = obj.optJSONArray("ButtonList");
		ArrayList<ButtonList> buttons = new ArrayList<>();
		if(buttonArr != null && buttonArr.length() > 0){
			for(int i = 0 ; i < buttonArr.length() ; i++){
				ButtonList button = new ButtonList(buttonArr.optJSONObject(i));
				buttons.add(button);
			}
		}
		buttonList = buttons;

		// Read from the lowercase key promoCode, unlike the capitalized keys above.
		promoCode = obj.optString("promoCode");
	}
}
