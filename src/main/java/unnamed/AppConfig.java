/*
 * Holds the app's runtime settings: cancel and stop messages, tip choices, services, businesses,
 * coupon and busy switches, pay telephone numbers, and purse and history thresholds. The
 * no-argument constructor sets the defaults. It picks telephone numbers from the appTypeNew string
 * resource and, under one fixed package name, loads a stored call-car setting from the "PickTeam"
 * preferences. The JSON constructor runs it first and then overrides most fields from the server
 * object. Later calls such as applyCallCarInfo, setBusinesses and setServices swap parts in place,
 * and the getters hand out the live fields rather than copies.
 */
package unnamed;

import android.content.Context;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Business;
import com.obtetec.GetTaxi.data.BusySwitch;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {
    public ArrayList<String> tipOptions;
    public ArrayList<ServiceItem> services;
    public ArrayList<Business> businesses;
    public CallCarInfo callCarInfo;
    /** The call-car company the app runs for, set from the call-car setting. */
    public String companyId;
    public String cancelMsg = "叫到車後取消多次，會被停APP叫車14天。";
    public String abortMsg = "派車中取消多次，會影響您未來APP派車權益。";
    public String lateCancelMsg = "派到車輛超過3分鐘才按取消鍵，收「出車費$20元」，補償司機白跑損失，懇請一起體諒司機辛勞。";
    public String noshowStopMsg = "因之前叫車成功後沒上車，您App停用至";
    public String cancelStopMsg = "確定取消嗎? 多次取消，司機不敢接這個地點叫車。當然不搭，還是要取消，避滿司機白跑，感謝您體諒司機辛勞。";
    public String latecancelStopMsg = "司機還沒到嗎? 要不要先按鍵與司機通話? 取消後如需用車，請重叫。您取消後，依照規定司機未到是信用不好，系統會停止派車給司機。";
    public int mapGpsDistance = 1000;
    public int rideCepDur = 5;
    public ArrayList<String> tipRange; // 小費選項
    public String safeRideSubject = "安心乘車訊息發送方式:";
    public String safeRideUrl = "";
    /**
     * Both switch maps are keyed by each switch's getType() and are replaced with new maps
     * whenever the parse methods run.
     */
    public HashMap<String, CouponSwitch> couponSwitches = new HashMap<>();
    public HashMap<String, BusySwitch> busySwitches = new HashMap<>();
    public String payTelephoneNo;
    public String payHelp;
    public int callCarLimit = 3;
    public String showDrvFleetName;
    public String faq;
    public String csd;
    public String ebill;
    public String purseMinusMsg;
    public String dispFee;
    public String purseMinamt;
    public String couponPrompt;
    public int historyAddrDist;
    /** Fewer valid recent histories than this (a number as text) skips the destination screen. */
    public String historyLimit;
    public String defaultPayTelephone;
    public String safeRideEnable;
    public String senderId;

    public AppConfig () {
        super();
        // The default tip choices run from 0 to 100 in steps of 20, giving six strings: 0, 20, 40,
        // 60, 80, 100. The JSON constructor may replace them.
        buildTipRange(0, 100, 20);
        String appId = TaxiApp.getInstance().getString(R.string.appTypeNew); //取得APP的appId欄位
        // Each known app id has its own pay telephone number; any other id falls back to "00000".
        switch (appId) {
            case "168":
                payTelephoneNo = "030000002";
                break;
            case "173":
                payTelephoneNo = "0200000003";
                break;
            case "123":
                payTelephoneNo = "0200000001";
                break;
            default:
                payTelephoneNo = "00000";
                break;
        }

        payHelp = "";
        callCarLimit = 3;
        // A stored call-car setting is only read for the com.obtetec.callcar package; a parse failure
        // leaves callCarInfo null and the limit at 3.
        if("com.obtetec.callcar".equals(TaxiApp.getInstance().getPackageName()) && TaxiApp.getInstance().getSharedPreferences("PickTeam",Context.MODE_PRIVATE).contains("callcar_info")){
            try{
                callCarInfo = new CallCarInfo(new JSONObject(TaxiApp.getInstance().getSharedPreferences("PickTeam",Context.MODE_PRIVATE).getString("callcar_info","")), false);
                callCarLimit = callCarInfo.getLimit();
            }catch (Exception ignored){}
        }
        showDrvFleetName = "N";
        faq = "";
        ebill = "";
        historyAddrDist = 0;
        historyLimit = "0";
        purseMinusMsg = "";
        dispFee = "";
        purseMinamt = "0";
        couponPrompt = "";
        safeRideEnable = "";
        appId = TaxiApp.getInstance().getString(R.string.appTypeNew); //取得APP的appId欄位
        // The default pay telephone uses its own table. "168" has no case here, so it gets "00000"
        // even though payTelephoneNo got its own number above.
        switch (appId) {
            case "123":
                defaultPayTelephone = "0200000001";
                break;
            case "173":
                defaultPayTelephone = "0200000003";
                break;
            default:
                defaultPayTelephone = "00000"; //default的 pay_telephone
                break;
        }
        senderId = "5"; //default的 sender_id
    }

    public AppConfig(JSONObject json) {
        // Runs the default constructor first so that every opt call below has the default value to
        // fall back to when its key is missing.
        this();

        // Services and businesses have no fallback: whatever listFromJson returns replaces the
        // field, even when the key is absent.
        services = ServiceItem.listFromJson(json.optJSONObject("service"));
        businesses = Business.listFromJson(json.optJSONArray("business"));
        // Server text may carry the two characters backslash and n; they are turned into real line
        // breaks. abortMsg below is taken as is.
        cancelMsg = json.optString("cancel_msg",cancelMsg).replace("\\n","\n");
        lateCancelMsg = json.optString("late_cancel_msg",lateCancelMsg).replace("\\n","\n");
        abortMsg = json.optString("abort_msg",abortMsg);
        noshowStopMsg = json.optString("noshow_stop_msg",noshowStopMsg).replace("\\n","\n");
        cancelStopMsg = json.optString("cancel_stop_msg",cancelStopMsg).replace("\\n","\n");
        latecancelStopMsg = json.optString("latecancel_stop_msg",latecancelStopMsg).replace("\\n","\n");
        mapGpsDistance = json.optInt("map_gps_distance",mapGpsDistance);
        rideCepDur = json.optInt("ride_cep_dur",rideCepDur);
        // tip_range is read as [start, end, step], so [10, 50, 10] gives "10" to "50", five
        // entries. A short array, a non-number or a zero step throws before tipRange is replaced,
        // so the error is logged and the default range stays.
        JSONArray jsonTipRange = json.optJSONArray("tip_range");
        if (jsonTipRange != null) {
            try {
                buildTipRange(jsonTipRange.getInt(0), jsonTipRange.getInt(1), jsonTipRange.getInt(2));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        safeRideSubject = json.optString("safe_ride_subject",safeRideSubject);
        safeRideUrl = json.optString("safe_ride_url",safeRideUrl);
        // The same payTelephone key also sets defaultPayTelephone below, each with its own
        // fallback.
        payTelephoneNo = json.optString("payTelephone", payTelephoneNo);
        // A missing switch array empties the map rather than keeping earlier entries.
        parseCouponSwitches(json.optJSONArray("coupon_switch"));
        parseBusySwitches(json.optJSONArray("busy_switch"));
        payHelp = json.optString("payHelp",payHelp);
        showDrvFleetName = json.optString("showDrvFleetName",showDrvFleetName);
        faq = json.optString("faq",faq);
        csd = json.optString("csd",csd);
        ebill = json.optString("ebill",ebill);
        historyAddrDist = json.optInt("history_addr_dist",historyAddrDist);
        historyLimit = json.optString("history_limit",historyLimit);
        purseMinusMsg = json.optString("purse_minus_msg",purseMinusMsg);
        dispFee = json.optString("disp_fee",dispFee);
        // Takes purse_minamt, else dphPayChangeflag. With neither key, optString yields an empty
        // string, which getPurseMinAmt treats as -100.
        purseMinamt = json.has("purse_minamt") ? json.optString("purse_minamt") : json.optString("dphPayChangeflag");
        couponPrompt = json.optString("coupon_prompt",couponPrompt);
        safeRideEnable = json.optString("safe_ride_enable",safeRideEnable);
        defaultPayTelephone = json.optString("payTelephone",defaultPayTelephone); //API有值優先, 無值才用default的 pay_telephone
        // An absent or empty sender_id falls back to "5": "" gives "5", while "7" gives "7".
        senderId = json.optString("sender_id",senderId).length() > 0 ? json.optString("sender_id", "5") : "5"; //API有值優先, 無值才用default的
    }

    public ArrayList<ServiceItem> getServices() {
        return services;
    }

    public String getSafeRideUrl() {
        return safeRideUrl;
    }

    public String getShowDrvFleetName() {
        return showDrvFleetName;
    }

    public ArrayList<String> getTipRange() {
        return tipRange;
    }

    public String getEbill() {
        return ebill;
    }

    /**
     * Rebuilds the map from the array. Each element becomes a BusySwitch keyed by its type, so a
     * later element of the same type replaces an earlier one. A malformed element is logged with
     * its raw text and skipped, and the loop goes on.
     */
    public final void parseBusySwitches(JSONArray jsonBusySwitches) {
        if (jsonBusySwitches == null) {
            busySwitches = new HashMap<>();
            return;
        }

        int len = jsonBusySwitches.length();
        busySwitches = new HashMap<>(len);
        for (int i=0; i<len; i++) {
            try {
                BusySwitch bs = new BusySwitch(jsonBusySwitches.getJSONObject(i));
                busySwitches.put(bs.getType(), bs);
            } catch (Exception e) {
                ErrorLogger.logWithDetail(e, "busy switch", jsonBusySwitches.optString(i));
            }
        }
    }

    /**
     * Works the same as parseBusySwitches, but for coupon switches.
     */
    public final void parseCouponSwitches(JSONArray jsonCouponSwitches) {
        if (jsonCouponSwitches == null) {
            couponSwitches = new HashMap<>();
            return;
        }

        int len = jsonCouponSwitches.length();
        couponSwitches = new HashMap<>(len);
        for (int i=0; i<len; i++) {
            try {
                CouponSwitch cs = new CouponSwitch(jsonCouponSwitches.getJSONObject(i));
                couponSwitches.put(cs.getType(), cs);
            } catch (Exception e) {
                ErrorLogger.logWithDetail(e, "coupon switch", jsonCouponSwitches.optString(i));
            }
        }
    }

    /**
     * Adds start, start+steps and so on while not past end, so end is included only when it lies
     * on a step: (0, 100, 30) gives 0, 30, 60, 90. The division only sizes the list, but a zero
     * step throws ArithmeticException and a negative capacity throws too, both before tipRange is
     * replaced.
     */
    public final void buildTipRange(int start, int end, int steps) {
        tipRange = new ArrayList<>((end - start) / steps);
        for (int i = start; i <= end; i += steps) {
            tipRange.add(String.valueOf(i));
        }
    }

    public CallCarInfo getCallCarInfo() {
        return callCarInfo;
    }

    /**
     * Swaps in the new call-car info and business list and passes the info's setting to the app
     * strings. info must not be null, and callCarLimit is left as it is.
     */
    public void applyCallCarInfo(CallCarInfo info, ArrayList<Business> bs) {
        callCarInfo = info;
        businesses = bs;

        TaxiApp.getInstance().getAppStrings().applyCallCarSetting(info.getSetting());
    }

    public String getCouponPrompt() {
        return couponPrompt;
    }

    public String getDispFee() {
        return dispFee;
    }

    public int getHistoryAddrDist() {
        return historyAddrDist;
    }

    public String getHistoryLimit() {
        return historyLimit;
    }

    public String getSenderId() {
        return senderId;
    }

    /**
     * Returns at most -100: empty text or any value of -100 or more gives -100, while "-300" gives
     * -300. Text that is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    public int getPurseMinAmt() {
        return ((purseMinamt.length()==0 || Integer.valueOf(purseMinamt) >= -100) ? -100 : Integer.valueOf(purseMinamt));
    }

    public String getPurseMinusMsg() {
        return purseMinusMsg;
    }

    public Business getBusiness(int i) {
        return businesses.get(i);
    }

    public ArrayList<Business> getBusinesses() {
        return businesses;
    }

    /**
     * A null list is ignored. An empty one becomes a list holding one default Business, so index 0
     * stays valid for getBusiness.
     */
    public void setBusinesses(ArrayList<Business> businesses) {
        if (businesses != null) {
            this.businesses = businesses.isEmpty() ? new ArrayList<>(Collections.singletonList(new Business())) : businesses;
        }
    }

    public String getSafeRideEnable() {
        return safeRideEnable;
    }

    public String getDefaultPayTelephone() { return this.defaultPayTelephone; }

    public ServiceItem getService(int i) {
        return services.get(i);
    }

    public String getAbortMsg() {
        return abortMsg;
    }

    public String getCancelMsg() {
        return cancelMsg;
    }

    public String getCancelStopMsg() {return cancelStopMsg;}

    public int getRideCepDur() {
        return rideCepDur;
    }

    public int getCallCarLimit() {
        return callCarLimit;
    }

    public int getMapGpsDistance() {
        return mapGpsDistance;
    }

    public String getLatecancelStopMsg() {return latecancelStopMsg;}

    public HashMap<String, BusySwitch> getBusySwitches() {
        return busySwitches;
    }

    public String getNoshowStopMsg() {return noshowStopMsg;}

    public String getLateCancelMsg() {return lateCancelMsg;}

    public void setCsd(String csd) { this.csd = csd; }

    public String getCsd() {return csd;}

    public HashMap<String, CouponSwitch> getCouponSwitches() {
        return couponSwitches;
    }

    public ArrayList<String> getTipOptions() { return tipOptions; }

    public String getPayTelephone() {
        return payTelephoneNo;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCallCarLimit(int limit) {
        callCarLimit = limit;
    }

    /**
     * Null or empty lists are ignored, keeping the current services.
     */
    public void setServices(ArrayList<ServiceItem> serviceList) {
        if (serviceList != null && !serviceList.isEmpty()) {
            this.services = serviceList;
        }
    }
}
