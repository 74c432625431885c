/*
 * Holds one booking option from the server (here called a condition): its pay methods, fleet ids,
 * dispatch texts, coupon rules, a GPS range and a set of yes/no switches, all as one Serializable
 * value. parseList turns a JSON array into a list. It builds each entry with the JSON constructor
 * and falls back to the default constructor's built-in values, so the list it returns is never
 * empty. The copy constructor and the override constructor let a caller derive a variant from an
 * existing entry, replacing only the non-empty fields it passes. Everything else is read through
 * getters; the only setters are for name and dynamicFlag.
 */
package com.obtetec.GetTaxi.data;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.GpsRangeBean;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.MapApiType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;

public class Condition
  implements Serializable
{
  private String actId;
  private String addrEm;
  private String autoCoupon;
  private String busyFlag;
  private String busyJump;
  private String callCarButton;
  private String carClass;
  private String code;
  /**
   * Codes taken from the comma-separated coupon_type value, in server order; joinCouponType glues
   * them back together without separators.
   */
  private ArrayList<String> couponType;
  private boolean couponAllow;
  private String dataFleet;
  private String description;
  private String destination;
  private String discount;
  private String dispatchCond;
  private String driverText;
  private String dynamicFlag;
  private int dphVoucherOveride;
  private String fleetId;
  private String iconUrl;
  private String inDispatchMsg;
  private String name;
  private String noCarMsg;
  private ArrayList<PayMethod> payMethod;
  private String phone;
  private boolean returnTrip;
  /**
   * Built from the four range bounds in the JSON; the default constructor uses all zeros.
   */
  private GpsRangeBean range;
  private String routeMin;
  private boolean gps;
  private String show;
  private int stopCallCar;
  private String tipKey;
  private String title;
  private boolean mailCheck;
  private boolean inhibitCheck;
  private boolean preFare;
  private MapApiType preFareMapApiType;
  private boolean autoCond;
  private boolean buttonStopNoOffAddr;
  private boolean fareLock;
  private boolean fareCheck;
  private boolean purseCheck;
  private boolean isShowCallCarAgent;
  private boolean isShowOffset;

  /**
   * Always returns at least one entry. A null array gives a single default Condition, and so does
   * an array in which no element parses.
   */
  public static ArrayList<Condition> parseList(JSONArray array){
    Condition c;
    if(array == null){
      c = new Condition();
      return new ArrayList<>(Collections.singletonList(c));
    }

    int length = array.length();

    ArrayList<Condition> list = new ArrayList<>(length);

    // Example: for three elements where the second lacks "code", the second is logged and skipped,
    // and the list ends with two entries.
    for(int i=0; i<length; ++i){
      try{
        list.add(new Condition(array.getJSONObject(i)));
      }catch(Exception ex){
        ErrorLogger.log(ex, "condition", array.optString(i));
      }
    }

    if(list.size() == 0){
      list.add(new Condition());
    }

    // Capacity was set to the array length up front; this drops the slots left unused by skipped
    // elements.
    list.trimToSize();

    return list;
  }



  /**
   * Built-in values used when the server list is missing or unusable. Because of the phone switch
   * below, TaxiApp must already have an application context when this runs.
   */
  public Condition(){
    payMethod = PayMethod.parseList(null);
    code = "coupon_B_compPay_Mtaxi";
    title = "不打折叫車";
    name = "範例車隊";
    fleetId = "B002";
    description = "http://www.fleet.example/taxi/conditions-專業計程車/";
    inDispatchMsg = "找車中，請稍後。";
    couponAllow = false;
    dataFleet = "B002";
    dynamicFlag = "0_";
    dphVoucherOveride = 0;
    dispatchCond = "";
    callCarButton = "";
    noCarMsg = "抱歉，附近沒有空車，由於車輛是移動的，再叫一次可能有車。";
    couponType = new ArrayList<>(Collections.singletonList("B"));
    addrEm = "";
    busyFlag = "all";
    stopCallCar = 0;
    busyJump = "M_cash_tip";
    tipKey = "B";
    range = new GpsRangeBean(0,0,0,0);
    gps = false;
    autoCoupon = "Y";
    iconUrl = "http://deliverpic.fleet.example:8088/img/conditionsimg/conditions18092813543364.jpg";
    show = "";
    // The phone number depends on the app-type string resource: two known type codes get their own
    // numbers, and any other value gets a short fallback number.
    switch(TaxiApp.getAppContext().getString(R.string.appTypeNew)){
      case "123":
        phone = "0212345678";
        break;
      case "173":
        phone = "0287654321";
        break;
      default:
        phone = "12345";
    }
    preFare = false;
    preFareMapApiType = MapApiType.here;
    carClass = "";
    discount = "";
    returnTrip = false;
    routeMin = "";
    mailCheck = false;
    inhibitCheck = false;
    buttonStopNoOffAddr = false;
    fareLock = false;
    fareCheck = false;
    purseCheck = false;
    isShowCallCarAgent = false;
    autoCond = false;
    actId = "";
    isShowOffset = false;
  }

  public MapApiType getPreFareMapApiType() {
    return preFareMapApiType;
  }

  public GpsRangeBean getRange() {
    return range;
  }

  public String getShow() {
    return show;
  }

  public int getStopCallCar() {
    return stopCallCar;
  }

  /**
   * Example: ["B", "C"] gives "BC", and the default ["B"] gives "B". An empty list gives "".
   */
  public String joinCouponType() {
    StringBuilder joined = new StringBuilder();
    for (String type : couponType)
      joined.append(type);
    return joined.toString();
  }

  public String getTipKey() {
    return tipKey;
  }

  public boolean isAutoCond() {
    return autoCond;
  }

  public boolean isButtonStopNoOffAddr() {
    return buttonStopNoOffAddr;
  }

  public boolean isCouponAllow() {
    return couponAllow;
  }

  public boolean isGps() {
    return gps;
  }

  public boolean isInhibitCheck() {
    return inhibitCheck;
  }

  public boolean isMailCheck() {
    return mailCheck;
  }

  public boolean isPreFare() {
    return preFare;
  }

  public boolean isPurseCheck() {
    return purseCheck;
  }

  public boolean isReturnTrip() {
    return returnTrip;
  }

  public boolean isShowCallCarAgent() {
    return isShowCallCarAgent;
  }

  public boolean isShowOffset() {
    return isShowOffset;
  }

  public void setDynamicFlag(String dynamicFlag) {
    this.dynamicFlag = dynamicFlag;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The pay methods are rebuilt one by one through PayMethod's copy constructor, so the new list
   * can change on its own. couponType and range are assigned by reference, so the copy and the
   * source hold the same objects.
   */
  public Condition(Condition c) {
    payMethod = new ArrayList<>(c.payMethod.size());
    for (PayMethod pm : c.payMethod)
      payMethod.add(new PayMethod(pm));
    code = c.code;
    title = c.title;
    name = c.name;
    fleetId = c.fleetId;
    description = c.description;
    inDispatchMsg = c.inDispatchMsg;
    couponAllow = c.couponAllow;
    dataFleet = c.dataFleet;
    dynamicFlag = c.dynamicFlag;
    dphVoucherOveride = c.dphVoucherOveride;
    dispatchCond = c.dispatchCond;
    callCarButton = c.callCarButton;
    noCarMsg = c.noCarMsg;
    couponType = c.couponType;
    addrEm = c.addrEm;
    busyFlag = c.busyFlag;
    stopCallCar = c.stopCallCar;
    busyJump = c.busyJump;
    tipKey = c.tipKey;
    range = c.range;
    gps = c.gps;
    autoCoupon = c.autoCoupon;
    iconUrl = c.iconUrl;
    show = c.show;
    phone = c.phone;
    preFare = c.preFare;
    preFareMapApiType = c.preFareMapApiType;
    carClass = c.carClass;
    discount = c.discount;
    returnTrip = c.returnTrip;
    routeMin = c.routeMin;
    mailCheck = c.mailCheck;
    inhibitCheck = c.inhibitCheck;
    buttonStopNoOffAddr = c.buttonStopNoOffAddr;
    fareCheck = c.fareCheck;
    fareLock = c.fareLock;
    purseCheck = c.purseCheck;
    isShowCallCarAgent = c.isShowCallCarAgent;
    driverText = c.driverText ;
    destination =  c.destination ;
    autoCond = c.autoCond;
    actId = c.actId;
    isShowOffset = c.isShowOffset;
  }

  /**
   * Starts from a full copy of c and then overrides only the arguments that are non-empty; an
   * empty string keeps c's value. Each argument must be non-null, because length() is called on
   * it.
   */
  public Condition(Condition c, String name, String fleetId, String dataFleet, String dynamicFlag, String dispatchCond, String driverText, String destination) {
    this(c);
    if(name.length() > 0)
      this.name = name;
    if(fleetId.length() > 0)
      this.fleetId = fleetId;
    if(dataFleet.length() > 0)
      this.dataFleet = dataFleet;
    if(dynamicFlag.length() > 0)
      this.dynamicFlag = dynamicFlag;
    if(dispatchCond.length() > 0)
      this.dispatchCond = dispatchCond;
    if(driverText.length()>0)
      this.driverText = driverText ;
    if(destination.length()>0)
      this.destination = destination ;
  }

  /**
   * Keys read with getString, getInt, getJSONArray or getJSONObject are required, and a missing
   * one throws JSONException, which parseList catches. Keys read with optString default to "",
   * which makes the matching flags false.
   */
  public Condition(JSONObject json)
    throws JSONException
  {
    payMethod = PayMethod.parseList(json.getJSONArray("pay"));
    code = json.getString("code");
    title = json.getString("title");
    name = json.getString("new_name");
    fleetId = json.getString("fleet_id");
    description = json.getString("new_desc");
    inDispatchMsg = json.optString("in_dispatch", inDispatchMsg);
    // The server uses two conventions for true: "1" for coupon_allowed, return_trip and
    // buttonStopNoOffAddr, and "Y" for the rest. Both are compared exactly, so "y" or "true" count
    // as false.
    couponAllow = "1".equals(json.getString("coupon_allowed"));
    dataFleet = json.getString("data_fleet");
    dynamicFlag = json.getString("dynamic_flag");
    dphVoucherOveride = json.getInt("DphVoucherOveride");
    dispatchCond = json.getString("dispatch_cond");
    callCarButton = json.getString("callCarButton");
    // Turns a literal backslash-n pair in the text into a real line break. Example: the text a\nb
    // becomes two lines.
    noCarMsg = json.optString("no_car").replace("\\n", "\n");
    // Example: "B,C" gives ["B", "C"]. An empty value gives [""], because split keeps a single
    // empty piece.
    couponType = new ArrayList<String>(Arrays.asList(json.getString("coupon_type").split(",")));
    addrEm = json.getString("addr_em");
    busyFlag = json.getString("busyFlag");
    busyJump = json.getString("busy_jump");
    stopCallCar = json.getInt("stopCallCar");
    tipKey = json.getString("tipKey");
    JSONObject rangeJson = json.getJSONObject("range");
    // The GPS switch sits inside the range object, so a missing "range" key fails the whole
    // condition.
    gps = "Y".equals(rangeJson.getString("on"));
    // The arguments are passed in this order: longitude max, longitude min, latitude max, latitude
    // min.
    range = new GpsRangeBean(rangeJson.getString("lng_max"), rangeJson.getString("lng_min"), rangeJson.getString("lat_max"), rangeJson.getString("lat_min"));
    autoCoupon = json.getString("coupon-auto");
    iconUrl = json.getString("icon_url");
    show = json.getString("show");
    phone = json.optString("phone", phone);
    preFare = "Y".equals(json.getString("preFare"));
    // Only "google" selects Google; a missing key or any other value falls back to HERE.
    switch(json.optString("mapApi", "here")){
      case "google":
        preFareMapApiType = MapApiType.google;
        break;
      default:
        preFareMapApiType = MapApiType.here;
    }
    carClass = json.getString("car_class");
    discount = json.getString("discount");
    returnTrip = "1".equals(json.getString("return_trip"));
    routeMin = json.getString("routeMin");
    mailCheck = "Y".equals(json.getString("mail_check"));
    inhibitCheck = "Y".equals(json.optString("inhibit_check"));
    buttonStopNoOffAddr = "1".equals(json.optString("buttonStopNoOffAddr"));
    fareLock = "Y".equals(json.optString("fare_lock"));
    fareCheck = "Y".equals(json.optString("fare_check"));
    purseCheck = "Y".equals(json.optString("purse_check"));
    isShowCallCarAgent = "Y".equals(json.optString("shop"));
    autoCond = "Y".equals(json.optString("autocond"));
    actId = json.optString("act_id");
    // This is true only when zoneId is exactly "offset"; a missing key gives "" and so false.
    isShowOffset = json.optString("zoneId").equals("offset");
  }

  public String getActId() {
    return actId;
  }

  public String getAddrEm() {
    return addrEm;
  }

  public String getAutoCoupon() {
    return autoCoupon;
  }

  public String getBusyFlag() {
    return busyFlag;
  }

  public String getBusyJump() {
    return busyJump;
  }

  public String getCallCarButton() {
    return callCarButton;
  }

  public String getCarClass() {
    return carClass;
  }

  public String getCode() {
    return code;
  }

  public ArrayList<String> getCouponType() {
    return couponType;
  }

  public String getDataFleet() {
    return dataFleet;
  }

  public String getDescription() {
    return description;
  }

  public String getDestination() {
    return destination;
  }

  public String getDiscount() {
    return discount;
  }

  public String getDispatchCond() {
    return dispatchCond;
  }

  public String getDriverText() {
    return driverText;
  }

  public String getDynamicFlag() {
    return dynamicFlag;
  }

  /**
   * Converts the boolean into the "Y"/"N" text form, without a null case.
   */
  public String getFareCheckFlag() {
    return fareCheck? "Y":"N";
  }

  public String getFareLockFlag() {
    return fareLock? "Y":"N";
  }

  public String getFleetId() {
    return fleetId;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getInDispatchMsg() {
    return inDispatchMsg;
  }

  public String getName() {
    return name;
  }

  public String getNoCarMsg() {
    return noCarMsg;
  }

  /**
   * The index is not checked here; an index outside the pay-method list throws
   * IndexOutOfBoundsException from ArrayList.
   */
  public PayMethod getPayMethod(int payMethodIndex){
    return payMethod.get(payMethodIndex);
  }

  public ArrayList<PayMethod> getPayMethods() {
    return payMethod;
  }

  public String getPhone() {
    return phone;
  }
}
