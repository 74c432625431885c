/*
 * Describes the options of one booking type. It is read from a server JSON object, together with a
 * separate payment-method array and a partner flag supplied by the caller. Car types, tour hours,
 * extra fees, drop-off places and payment methods become ArrayLists only when their arrays are
 * non-empty, and stay null otherwise, so callers must check for null. The partner-route getter
 * combines the caller's flag with the IsRoute value.
 */
package com.obtetec.GetTaxi.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingSetting implements Serializable{

	private String types = "";
	private String name = "";

	private Boolean displayHour = false;
	/**
	 * This default applies only to the no-argument constructor; the JSON constructor sets 0 when
	 * MidwaysCount is missing.
	 */
	private int midWaysCount = 2; // 新增的最多中途地點個數

	private ArrayList<Address> airportPickupList = null;
	
	private ArrayList<Address> offLocation = null;
	
	private ArrayList<BookingCarType> carTypes = null;
	private ArrayList<BookingHours> hours;
	private ArrayList<BookingOtherFee> otherFees = null;

	/**
	 * null only before JSON parsing; optString turns a missing DeliverySizeNote into an empty
	 * string.
	 */
	private String deliveryNote = null;
	private boolean partner = false;

	private boolean showPartnerRoute = false;

	/** Set when bookings of this kind must not carry the member's dispatch fee (disp_fee). */
	private boolean noDispFee = false;

	private ArrayList<PayMethod> payMethod = null;
	
	private APURentCarInfo apuRentCarInfo = null;
	
	public class APURentCarInfo implements Serializable{
		/*
		 [PassengerID]
[TermContent]
[FlightTimeLink]
		 */
		private String passengerId;
		private String termContent;
		private String flightTimeLink;
		
		public APURentCarInfo(JSONObject obj) {
			passengerId = obj.optString("PassengerID");
			termContent = obj.optString("TermContent");
			flightTimeLink = obj.optString("FlightTimeLink");
		}

		public String getFlightTimeLink(){
			return flightTimeLink;
		}
	}
	
	public APURentCarInfo getApuRentCarInfo(){
		return apuRentCarInfo;
	}
	
	public ArrayList<BookingCarType> getCarTypes() {
		return carTypes;
	}
	
	public String getDeliveryNote() {
		return deliveryNote;
	}
	
	public Boolean getDisplayHour() {
		return displayHour;
	}
	
	public ArrayList<BookingHours> getHours() {
		return hours;
	}
	
	public int getMidWaysCount() {
		return midWaysCount;
	}
	
	public String getName() {
		return name;
	}
	
	public ArrayList<com.obtetec.GetTaxi.data.Address> getOffLocation() {
		return offLocation;
	}

	public ArrayList<BookingOtherFee> getOtherFees() {
		return otherFees;
	}
	
	public ArrayList<PayMethod> getPayMethod() {
		return payMethod;
	}
	
	public String getTypes() {
		return types;
	}
	
	public boolean isPartner() {
		return partner;
	}

	public boolean isNoDispFee() {
		return noDispFee;
	}
	
	/**
	 * True only when the caller marked the setting as partner and the JSON set IsRoute; IsRoute
	 * alone is not enough.
	 */
	public boolean isShowingPartnerRoute() {
		return (partner && showPartnerRoute);
	}
	
	public BookingSetting() {

	}

	/**
	 * Throws JSONException when an OtherFee or OffLocation element is not a JSON object, since
	 * those loops use getJSONObject.
	 */
	public BookingSetting(JSONObject obj, boolean partner,
			JSONArray payMethod) throws JSONException {
		this();
		
		types = obj.optString("Type");
		name = obj.optString("Name");
		displayHour = obj.optBoolean("DisplayHour");
		midWaysCount = obj.optInt("MidwaysCount");
		deliveryNote = obj.optString("DeliverySizeNote");
		this.partner = partner;
		showPartnerRoute = obj.optBoolean("IsRoute", false);
		noDispFee = obj.optBoolean("NoDispFee", false);
		
		JSONArray carTypeArray = obj.optJSONArray("CarType");

		if (carTypeArray.length() > 0) {
			carTypes = new ArrayList<BookingCarType>();
			for (int i = 0; i < carTypeArray.length(); i++) {
				JSONObject o = carTypeArray.optJSONObject(i);
				BookingCarType aCar = new BookingCarType(o);
				carTypes.add(aCar);
			}
		}
		
		// hours has no initializer, so it stays null when TourHoursList is missing or empty.
		JSONArray hoursArray =  obj.optJSONArray("TourHoursList");
		if (hoursArray != null) {
			if(hoursArray.length()>0) {
				hours = new ArrayList<BookingHours>();
				for (int i = 0; i < hoursArray.length(); i++) {
					JSONObject o = hoursArray.optJSONObject(i);
					BookingHours aHour = new BookingHours(o);
					hours.add(aHour);
				}
			}
		}
	
		JSONArray otherFeeArray = obj.optJSONArray("OtherFee");
		if (otherFeeArray.length() > 0) {
			otherFees = new ArrayList<BookingOtherFee>();
			for (int i = 0; i < otherFeeArray.length(); i++) {
				JSONObject o = otherFeeArray.getJSONObject(i);
				BookingOtherFee aFee = new BookingOtherFee(o);
				otherFees.add(aFee);
			}
		}
		
		JSONArray offLocationArr = obj.optJSONArray("OffLocation");
		if (offLocationArr.length() > 0) {
			offLocation = new ArrayList<Address>();
			for (int i = 0; i < offLocationArr.length(); i++) {
				// Name fills both the first and fourth Address arguments, and Area1 and Area2 fill
				// the sixth and seventh. Missing coordinates default to 0 rather than NaN.
				offLocation.add(new Address(offLocationArr.getJSONObject(i).optString("Name"), offLocationArr.getJSONObject(i).optString("Address"), new LatLng(offLocationArr.getJSONObject(i).optDouble("Latitude", 0), offLocationArr.getJSONObject(i).optDouble("Longitude", 0)),offLocationArr.getJSONObject(i).optString("Name"),offLocationArr.getJSONObject(i).optString("PostalCode"),offLocationArr.getJSONObject(i).optString("Area1"),offLocationArr.getJSONObject(i).optString("Area2"),""));
			}
		}
		
		if (payMethod.length() > 0) {
			this.payMethod = new ArrayList<PayMethod>();
			for (int i = 0; i < payMethod.length(); i++) {
				// Each PayMethod receives its position in the payment array, so index 0 is the
				// first entry the server sent.
				PayMethod aMethod = new PayMethod(i, payMethod.optJSONObject(i));
				this.payMethod.add(aMethod);
			}
		}
		
		// apuRentCarInfo stays null unless the APURentCarInfo key is present.
		if(obj.has("APURentCarInfo")){
			JSONObject infoObj = obj.optJSONObject("APURentCarInfo");
			apuRentCarInfo = new APURentCarInfo(infoObj);
		}
	}


}
