/*
 * Holds one fare estimate for a taxi trip: fare amounts, distance and time, driver and coupon
 * texts, dispatch flags, the route API that served it and, for some instances, the parsed route. A
 * lenient constructor fills fields from JSON with defaults. A strict one requires most keys,
 * parses the route and keeps the request. A two-argument one marks an error result, and a
 * positional one copies its arguments. After construction the object is read through getters; only
 * a few setters exist, and no method recomputes one value from another.
 */
package com.obtetec.GetTaxi.data;

import com.obtetec.GetTaxi.bean.DirectionBean;
import com.obtetec.util.MapApiType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PreFare implements Serializable
{
	public static String SHORT_MODE = "short"; 
	private MapApiType routeApi;
	private int fare;
	private String dynamicFlagFlag;
	private String couponDynamicFlag;
	private String couponDynamicFlagFlag;
	private String fareMsg;
	private String memo;
	private int distance;
	private String dispatchCond;
	private String dynamicFlag;											
	private int duration;
	private int oldFare;
	private String drvEnterMax;
	private String discountMode;
	private String uuid;
	private String drvMsg;
	private String fareCheck;
	private DirectionBean direction;
	private String couponOverMsg;
	private String dispatchCondFlag;
	private String returnTrip;											
	private int rawFare;
	private String fareAlert;
	private String carClass;
	private int tollFare;
	private String callFlag;
	private String errorMsg;
	private String fareLock;
	private String needTime;											
	/**
	 * The lenient constructor fills these from travel_time and travel_length, but the strict one
	 * fills them from duration and distance; both are 0 when unset.
	 */
	private int travelTime;
	private int travelLength;
	private String discountFlag;
	private String drvFare;
	private String discountFormula;
	private String amt;
	private String routeMin;
	private String drvIncome;
	private String billType;
	private String fareMultiple;
	private boolean isAutoCond;
	private boolean isMeterFare;
	// the request that was sent, kept as JSON text
	private String jsonRequest;
	// true when the flag passed with the error message is "1"
	private boolean disableFixFareFlag;
	// set only through their setters
	private String remark;
	private String comment;

	/**
	 * Lenient parse: almost every key is optional, strings default to empty text and ints to 0, so
	 * missing data leaves usable defaults. The route, fare message, request and fare multiple are
	 * not read and stay null.
	 */
	public PreFare (JSONObject j) throws JSONException
	{
		// The coupon object is optional; without it callFlag and amt stay null rather than empty,
		// unlike the other strings here.
		JSONObject coupon = j.optJSONObject("coupon"); 
		if (coupon != null) {
			callFlag = coupon.optString("callflag", "");
			amt = coupon.optString("amt", "");
		}
		drvEnterMax = j.optString("drv_enter_max", "");
		routeMin = j.optString("route_min", "");
		travelTime = j.optInt("travel_time", 0);
		needTime = j.optString("need_time", ""); 					
		// Unlike the keys around it, toll_fare and fare use getInt, so a missing or non-integer
		// value throws JSONException and aborts construction.
		tollFare = j.getInt("toll_fare");
		dispatchCondFlag = j.optString("dispatch_cond_flag", "");
		dynamicFlag = j.optString("dynamic_flag", "");
		drvMsg = j.optString("drv_msg", "");
		returnTrip = j.optString("return_trip", ""); 					
		discountMode = j.optString("discount_mode", "");
		fare = j.getInt("fare");
		dynamicFlagFlag = j.optString("dynamic_flag_flag", "");
		memo = j.optString("memo", "");
		// optString with no default still yields empty text when fareid is missing; likewise
		// optInt at old_fare yields 0.
		uuid = j.optString("fareid");
		travelLength = j.optInt("travel_length", 0);				
		discountFormula = j.optString("discount_formula", "");		
		fareCheck = j.optString("fare_check", "");
		oldFare = j.optInt("old_fare");								
		drvFare = j.optString("drv_fare", "");						
		fareLock = j.optString("fare_lock", ""); 					
		rawFare = j.optInt("raw_fare", 0); 							
		drvIncome = j.optString("drv_income", ""); 					
		carClass = j.optString("car_class", ""); 	
		String routeApiStr = j.optString("route_api", "");
		// anything other than "google" falls back to here
		switch (routeApiStr) {
			case "here":
				routeApi = MapApiType.here;
				break;
			case "google":
				routeApi = MapApiType.google;
				break;
			default:
				routeApi = MapApiType.here;
		}
		dispatchCond = j.optString("dispatch_cond", "");
		discountFlag = j.optString("discount_flag", "");		
		fareAlert = j.optString("fare_alert", "");
		couponOverMsg = j.optString("coupon_overmsg", "");
		billType = j.optString("billType", "");
		isAutoCond = j.optBoolean("isAutoCond", false);
		isMeterFare = j.optBoolean("isMeterFare", false);
	}

	/**
	 * Strict parse used with a route response: nearly every key is read with get methods, so any
	 * missing one throws JSONException, and the route is parsed into direction. Fields it does not
	 * read, such as memo, needTime, returnTrip, carClass and amt, stay null.
	 */
	public PreFare(JSONObject j, MapApiType routeApi, JSONObject request) throws JSONException {
		// route_api is required here; a value other than here or google leaves the routeApi
		// argument in force, e.g. route_api "other" with argument google resolves to google.
		String routeApiStr = j.getString("route_api");
		switch (routeApiStr) {
			case "here":
				this.routeApi = MapApiType.here;
				break;
			case "google":
				this.routeApi = MapApiType.google;
				break;
			default:
				this.routeApi = routeApi;
		}
		// This switch tests the resolved field, so the server's "route_api" selects the parser.
		switch (this.routeApi) {
			case google:
				// Only the first route is used; an empty routes array or a missing
				// route_api_response makes the get calls throw JSONException.
				direction = DirectionBean.parseDirectionsJson(
						j.getJSONObject("route_api_response").getJSONArray("routes").getJSONObject(0)
				);
				break;
			case here:
				// The here parser receives the whole response object rather than a sub-object.
				direction = DirectionBean.parseRouteApiJson(j);
				break;
			default:
				// Reached only when the routeApi argument supplied another type; a null argument
				// with an unrecognized route_api throws NullPointerException at the switch
				// instead.
				throw new MapApiType.NotFoundException();
		}

		uuid = j.getString("fareid");
		travelLength = j.getInt("distance");
		travelTime = j.getInt("duration");
		tollFare = j.getInt("toll_fare");
		fareMsg = j.getString("fare_msg");
		discountFlag = j.getString("discount_flag");
		oldFare = j.getInt("old_fare");
		fare = j.getInt("fare");
		drvEnterMax = j.getString("drv_enter_max");
		drvIncome = j.getString("drv_income");
		drvMsg = j.getString("drv_msg");
		drvFare = j.getString("drv_fare");
		fareLock = j.getString("fare_lock");
		fareCheck = j.getString("fare_check");
		dynamicFlagFlag = j.getString("dynamic_flag_flag");
		dynamicFlag = j.getString("dynamic_flag");
		dispatchCondFlag = j.getString("dispatch_cond_flag");
		dispatchCond = j.getString("dispatch_cond");
		// From here on the keys are optional, with empty text or false as the default.
		fareAlert = j.optString("fare_alert", "");
		couponOverMsg = j.optString("coupon_overmsg", "");
		fareMultiple = j.optString("fare_multiple", "");
		isMeterFare = j.optBoolean("isMeterFare", false);
		// A null request leaves jsonRequest null, and toJsonObject then has no text to rebuild
		// from.
		if (request != null) {
			this.jsonRequest = request.toString();
		}
	}

	/**
	 * Error result: only the message and the fix-fare flag are set, so numeric getters return 0
	 * and most string getters return null.
	 */
	public PreFare(String error, String disableFixFare)
	{
		errorMsg = error;
		// The null check comes first, so a null flag yields false instead of throwing.
		disableFixFareFlag = disableFixFare != null && disableFixFare.equals("1");
	}

	/**
	 * Positional constructor. The parameters t2 and drm are accepted but not stored.
	 */
	public PreFare(int fare, int tollFare, String dynamicFlagFlag, String memo, String uuid, int travelLength,
			String dynamicFlag, String dispatchCondFlag, int travelTime, int oldFare, String dispatchCond, int rawFare,
			String routeApiStr, String carClass, String discountMode, String returnTrip,
			String needTime, String drvMsg, String drvFare, String discountFormula, String routeMin, String drvIncome,
			String fareLock, String fareCheck, String drvEnterMax, String discountFlag, String amt, String callFlag,
			String t2, String drm, String couponOverMsg)
	{
		// Fields without a matching parameter, such as fareMsg, direction, fareAlert and errorMsg,
		// stay at their defaults.
		this.fare = fare;
		this.tollFare = tollFare;
		this.dynamicFlagFlag = dynamicFlagFlag;
		this.memo = memo;
		this.uuid = uuid;
		this.travelLength=travelLength;
		this.dynamicFlag=dynamicFlag;
		this.dispatchCondFlag = dispatchCondFlag;
		this.travelTime = travelTime;
		this.oldFare = oldFare;
		this.dispatchCond = dispatchCond;
		this.rawFare = rawFare;
		
		// A switch on a String throws NullPointerException when routeApiStr is null, so callers
		// must pass text; unknown text maps to here.
		switch (routeApiStr) {
		case "google":
			this.routeApi = MapApiType.google;
			break;
		case "here":
			this.routeApi = MapApiType.here;
			break;
		default:
			this.routeApi = MapApiType.here;
		}
		this.carClass = carClass; 
		this.discountMode = discountMode;
		this.returnTrip = returnTrip;
		this.needTime = needTime;
		this.drvMsg = drvMsg;
		this.drvFare = drvFare;
		this.discountFormula = discountFormula;
		this.routeMin = routeMin;
		this.drvIncome = drvIncome;
		this.fareLock = fareLock;
		this.fareCheck = fareCheck;
		this.drvEnterMax = drvEnterMax;
		this.discountFlag = discountFlag;
		this.amt = amt;
		this.callFlag = callFlag;
		this.couponOverMsg = couponOverMsg;
	}

	public String getNeedTime()
	{
		return needTime;
	}
	
	public int getOldFare() {
		return oldFare;
	}
	
	public int getRawFare() {
		return rawFare;
	}

	public String getReturnTrip()
	{
		return returnTrip;
	}
	
	public MapApiType getRouteApi() {
		return routeApi;
	}
	
	public String getRouteMin() {
		return routeMin;
	}
	
	public int getTollFare() {
		return tollFare;
	}
	
	public int getTravelLength() {
		return travelLength;
	}
	
	public int getTravelTime() {
		return travelTime;
	}
	
	public String getUuid()
	{
		return uuid;
	}
	
	public boolean isDisableFixFareFlag() {
		return disableFixFareFlag;
	}
	
	public boolean isMeterFare() {
		return isMeterFare;
	}
	
	public void setAmt(String amt) {
		this.amt = amt;
	}
	
	public void setCallFlag(String callFlag) {
		this.callFlag = callFlag;
	}
	
	public void setCarClass(String carClass) {
		this.carClass = carClass;
	}
	
	/**
	 * Lets callers attach a route to instances built without one, such as those from the lenient
	 * constructor.
	 */
	public void setDirection(DirectionBean direction) {
		this.direction = direction;
	}

	public void setDiscountFormula(String discountFormula) {
		this.discountFormula = discountFormula;
	}
	
	public void setDiscountMode(String discountMode) {
		this.discountMode = discountMode;
	}
	
	public void setDynamicFlagFlag(String dynamicFlagFlag) {
		this.dynamicFlagFlag = dynamicFlagFlag;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public void setNeedTime(String needTime) {
		this.needTime = needTime;
	}

	public void setReturnTrip(String returnTrip) {
		this.returnTrip = returnTrip;
	}
	
	public void setRouteMin(String routeMin) {
		this.routeMin = routeMin;
	}
	
	public String getAmt() {
		return amt;
	}

	public String getCallFlag() {
		return callFlag;
	}

	public String getCarClass() {
		return carClass;
	}

	public String getCouponDynamicFlag() {
		return couponDynamicFlag;
	}

	public String getCouponDynamicFlagFlag() {
		return couponDynamicFlagFlag;
	}

	public String getCouponOverMsg(){
		return couponOverMsg;
	}
	
	public DirectionBean getDirection() {
		return direction;
	}
	
	public String getDiscountFlag() {
		return discountFlag;
	}

	public String getDiscountFormula()
	{
		return discountFormula;
	}

	public String getDiscountMode()
	{
		return discountMode;
	}

	public String getDispatchCond() {
		return dispatchCond;
	}
	
	public String getDispatchCondFlag() {
		return dispatchCondFlag;
	}

	public String getDrvEnterMax() {
		return drvEnterMax;
	}

	public String getDrvFare() {
		return drvFare;
	}
	
	public String getDrvIncome() {
		return drvIncome;
	}
	
	public String getDrvMsg() {
		return drvMsg;
	}

	public String getDynamicFlag() {
		return dynamicFlag;
	}
	
	public String getDynamicFlagFlag()
	{
		return dynamicFlagFlag;
	}
	
	public String getErrorMsg()
	{
		return errorMsg;
	}
	
	public int getFare()
	{
		return fare;
	}
	
	public String getFareAlert()
	{
		return fareAlert;
	}
	
	public String getFareCheck() {
		return fareCheck;
	}
	
	public String getFareLock() {
		return fareLock;
	}
	
	public String getFareMsg() {
		return fareMsg;
	}
	
	public String getFareMultiple() {
		return fareMultiple;
	}
	
	/**
	 * Parses the stored request text into a new JSONObject on each call, so edits to the result do
	 * not change this instance; the text exists only after the strict constructor ran with a
	 * non-null request.
	 */
	public JSONObject toJsonObject() throws JSONException {
		return new JSONObject(jsonRequest);
	}
	
}
