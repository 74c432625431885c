/*
 * Holds the live state of one dispatched taxi order and fills it from server JSON as the order
 * moves on. The constructor picks a default service phone from the app-type string resource and
 * sets empty defaults. parsePointsAndFare loads the route points and fixed fare, updateFromJson
 * loads order options, and updateCarFound loads the details of the car that was found. Callers
 * read the route through getStart and getDestination, which treat the first point as the pick-up
 * and the last as the destination once at least two points exist. state and processState are
 * volatile, so a write from one thread is seen by readers on others.
 */
package com.obtetec.GetTaxi.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.ServiceFee;
import com.obtetec.airporttaxi.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;


/*
 * 派遣狀態
 * */
public class DispatchState implements Serializable {

    // 狀態 - (-1為作廢)
    private volatile int state = 0;
    // 處理狀態
    private volatile int processState = 0;
    // 車隊查詢電話
    private String servicePhone;
    // 地點
    private ArrayList<Address> point;
    // 固定費率
    private PreFare preFare;
    // 目前成功送達的點
    private int arrivePoint;
    // 找到車時間
    private long carFoundTime;
    // 拖延等待時間
    private int carDelay;
    // 詳細資料唯讀狀態
    private String readOnly;
    /**
     * updateFromJson sets this true only when "agent" is exactly "1"; any other value, or a
     * missing key, makes it false.
     */
    private boolean isAgent;
    private String dynamicFlag;
    /**
     * Stays null until updateFromJson runs, which then stores "" when "fare_multiple" is missing.
     */
    private String   fareMultiple;
    private String   redoWid;
    private String   guideUserMsg;               // 導引 使用者訊息
    private String   guideUrl;                   // 導引 連結
    private String   onCarAskTime;               // 上車詢問時間
    private boolean  nearFlag;                   // 車快到了提示
    /**
     * Replaced as a whole by setDph; no other method in this class writes it.
     */
    private Address.Dph dph;
    // 服務費
    private ServiceFee serviceFee;

    /**
     * True only when updateFromJson reads "isMeterCallCar" as exactly "1".
     */
    private boolean isMeterCallCar;              // 是否為計程車行招車
    private String signId = "";                  // 簽單編號
    private String endReason = "";               // 結束原因

    public void setDph(JSONObject o) {
        dph = new Address.Dph(o);
    }

    public void setServiceFee(JSONObject o) {
        serviceFee = new ServiceFee(o);
    }

    /**
     * The full constructor chains here first, so every instance starts from these defaults before
     * any overrides.
     */
    public DispatchState() {
        // 根據 R.string.appTypeNew 設置電話
        String appType = TaxiApp.getAppContext().getString(R.string.appTypeNew);
        // Unknown app types fall to the default branch, so servicePhone is never null after
        // construction.
        switch (appType) {
            case "173":   servicePhone = "0200000003"; break;
            case "123":   servicePhone = "0200000001"; break;
            case "168":   servicePhone = "030000002"; break;
            default:      servicePhone = "55000";
        }

        point = new ArrayList<>();
        // preFare stays null until a "fixFare" object parses without an exception.
        preFare = null;

        arrivePoint = 0;
        carFoundTime = 0;
        carDelay = 0;
        readOnly = "0";
        isAgent = false;
        dynamicFlag ="";
        redoWid = "";
        guideUserMsg = "";
        guideUrl = "";
        onCarAskTime="";
        nearFlag = false;
        serviceFee = null;
        isMeterCallCar = false;
    }

    /**
     * 解析地點與固定費率
     */
    public void parsePointsAndFare(JSONObject data)
    {
        // Both keys are optional. A missing "points" array leaves the current point list and
        // arrivePoint untouched, and a missing "fixFare" leaves preFare as it was.
        JSONArray    pointJson  =  data.optJSONArray("points");
        JSONObject   fareJson   =  data.optJSONObject("fixFare");

        if( pointJson != null){
            // Starts a fresh list and resets arrivePoint, so a re-parse never mixes old and new
            // points.
            this.point = new ArrayList<>(pointJson.length());
            arrivePoint = 0;
            for (int i = 0; i < pointJson.length(); i++) {
                JSONObject o = pointJson.optJSONObject(i);
                double gpsy = o.optDouble("gpsy", 0);
                double gpsx = o.optDouble("gpsx", 0);
                // An entry is skipped and never added when its latitude or longitude is zero or
                // missing, since a missing key defaults to 0.
                if( gpsy != 0 && gpsx != 0 ) {
                    // The nested "guide", "dph" and "danger" values are read as strings and parsed
                    // by Gson; each is null when its key is absent.
                    Address poi =new Address(o.optString("display", ""),
                            new LatLng(o.optDouble("gpsy"), o.optDouble("gpsx")),
                            o.optString("addr", ""),
                            !"0".equals(o.optString("visible", "1")),       // Json中可能沒有"visible"這個key
                            o.optString("navi", ""),
                            o.optString("addr_mark", ""),
                            o.optString("addr_desc", ""),
                            o.optString("City", ""),
                            o.optString("CityArea", ""),
                            o.optString("Street", ""),
                            o.optString("number", ""),
                            o.optString("Precise", ""),
                            o.optString("postalCode", ""),
                            o.has("guide") ? new Gson().fromJson(o.optString("guide"), Address.Guide.class) : null,
                            o.has("dph") ? new Gson().fromJson(o.optString("dph"), Address.Dph.class) : null,
                            o.has("danger") ? new Gson().fromJson(o.optString("danger"), Address.Danger.class) : null);
                    point.add( poi);
                    // arrivePoint ends one past the last locked or hidden entry that was added,
                    // counted by JSON position with skipped entries included. Example: entries 0
                    // and 2 carry "lock_dt" and entry 1 does not; i=0 sets 1, then i=2 sets 3, so
                    // arrivePoint is 3.
                    if( o.optString("lock_dt", "").length() > 0 || ! poi.isVisible() ) {
                        arrivePoint = i + 1;
                    }
                }
            }
        }

        if( fareJson != null){
            // The empty catch absorbs any exception from the PreFare constructor, so bad fare data
            // leaves the previous preFare in place.
            try {
                preFare = new PreFare(fareJson);
            }catch (Exception e){
            }
        }
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public void setPoint(ArrayList<Address> point) {
        this.point = point;
    }
    public void setProcessState(int processState) {
        this.processState = processState;
    }
    public void setReadOnly(String readOnly) {
        this.readOnly = readOnly;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }
    public void setState(int state) {
        this.state = state;
    }
    public void cancel() {
        this.state = -1;
    }

    public int getArrivePoint() {
        return arrivePoint;
    }
    public int getCarDelay() {
        return carDelay;
    }
    public long getCarFoundTime() {
        return carFoundTime;
    }
    /**
     * Returns "" when fewer than two points exist, because a single point is only the pick-up; any
     * exception during the lookup also yields "".
     */
    public String getDestinationName() {
        String result = "";
        try {
            if (this.point == null || this.point.size() < 2)
                result = "";
            else
                result = this.point.get(this.point.size() - 1).getFullAddress();
        }catch (Exception e){}
        return result;
    }
    /**
     * Uses the same two-point rule as getDestinationName, but gives null instead of "".
     */
    public Address getDestination() {
        if( this.point == null || this.point.size() < 2)
            return null;
        return this.point.get(this.point.size() - 1);
    }
    public Address.Dph getDph() {
        return dph;
    }
    public String  getDynamicFlag() {
        return dynamicFlag;
    }
    public  String getFareMultiple() {
        return  fareMultiple;
    }
    public  String getGuideUrl() {
        return guideUrl;
    }

    public String getOnCarAskTime() {
        return onCarAskTime;
    }


    /**
     * The first point is the pick-up. An empty or null list gives "" here and null from
     * getStartLatLng and getStart.
     */
    public String getStartName() {
        if( this.point == null || this.point.size() == 0)
            return "";
        return this.point.get(0).getFullAddress();
    }
    public LatLng getStartLatLng() {
        if( this.point == null || this.point.size() == 0)
            return null;
        return this.point.get(0).getLatLng();
    }
    public Address getStart() {
        if( this.point == null || this.point.size() == 0)
            return null;
        return this.point.get(0);
    }
    public ArrayList<Address> getPoints() {
        return point;
    }
    public PreFare getPreFare() {
        return preFare;
    }
    public int getProcessState() {
        return processState;
    }
    public String getReadOnly() {
        return readOnly;
    }
    public String  getRedoWid() { return  redoWid ; }
    public String getServicePhone() {
        return servicePhone;
    }
    public int getState() {
        return state;
    }
    public boolean isAgent() {
        return isAgent;
    }
    public boolean isMeterCallCar(){ return  isMeterCallCar; }
    public boolean  isNearFlag() { return  nearFlag; }

    public void setDynamicFlag(String dynamicFlag) {
        this.dynamicFlag = dynamicFlag;
    }

    public void updateFromJson(JSONObject o) {
        // The current phone is kept when "condition_phone" is missing, but dynamicFlag and
        // fareMultiple fall back to "".
        this.servicePhone = o.optString("condition_phone", this.servicePhone);
        this.isAgent = "1".equals(o.optString("agent", "0"));
        this.dynamicFlag = o.optString("dynamic_flag", "");
        this.fareMultiple=o.optString("fare_multiple","");

        // 導引
        JSONObject guideJson = o.optJSONObject("guide");
        // The guide text and link change only when a "guide" object is present; a missing "user"
        // or "Url" key inside it stores "".
        if( guideJson!= null){
            this.guideUserMsg = guideJson.optString("user");
            this.guideUrl = guideJson.optString("Url");
        }
        // optString gives "" for a missing key, so a missing flag reads as false.
        this.isMeterCallCar = o.optString("isMeterCallCar").equals("1") ? true : false;
    }
    /**
     * state and carDelay keep their current values when their keys are missing. redoWid,
     * onCarAskTime, nearFlag and endReason are reset whenever this runs.
     */
    public void updateCarFound(JSONObject o) {
        state     = o.optInt("state", state);
        // A missing "find_dt" yields null. Parsing null throws, and the empty catch absorbs it, so
        // carFoundTime keeps its previous value. The same holds for text that is not in the
        // yyyy-MM-dd HH:mm:ss form.
        String findTime = o.optString("find_dt", null);
        // The text is read in the device's default time zone; the locale affects only formatting
        // symbols.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
        try {
            Date foundDate = df.parse(findTime);
            carFoundTime = foundDate.getTime();
        } catch (Exception e) {
        }
        carDelay  = o.optInt("car_delay", carDelay);
        servicePhone = o.optString("condition_phone", servicePhone);

        redoWid  =  o.optString("redo_wid","") ;

        onCarAskTime  =  o.optString("onCar_askTime","");

        nearFlag = "1".equals(o.optString("near_flag", ""));

        endReason = o.optString("end_reason", "");
    }

    /**
     * Chains to the no-argument constructor first, so fields that are not passed in, such as
     * readOnly and redoWid, keep their defaults. onCarAskTime is stored as given, null included.
     */
    public DispatchState(int state, int processState, String servicePhone, ArrayList<Address> point, PreFare preFare, int arrivePoint, long carFoundTime, int carDelay, String onCarAskTime) {
        this();
        this.state = state;
        this.processState = processState;
        this.servicePhone = servicePhone;
        this.point = point;
        this.preFare = preFare;

        this.arrivePoint         = arrivePoint;
        this.carFoundTime        = carFoundTime;
        this.carDelay            = carDelay;

        this.onCarAskTime        = onCarAskTime ;
    }

    public String getSignId() {
        return signId;
    }

    /**
     * Why the trip ended, from "end_reason"; empty while it goes on.
     */
    public String getEndReason() {
        return endReason;
    }
}
