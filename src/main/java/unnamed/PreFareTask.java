/*
 * Asks a fare server for a fixed trip price in the background and hands the resulting PreFare to a
 * callback. The caller builds a PreFareRequest holding route, waypoints, coupon and payment
 * settings. doInBackground turns it into one JSON body, posts it, and maps the reply to a full
 * PreFare, an alert-only PreFare or null. onCancelled sets a flag that onPostExecute checks, so a
 * cancelled task does not call back.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.PreFare;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.MapApiType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreFareTask extends AsyncTask<PreFareTask.PreFareRequest, Void, PreFare> {

    public TaxiApp app;
    public ResultCallback<PreFare> callback;

    /**
     * Set by onCancelled and read by onPostExecute; once it is true, the result is dropped.
     */
    public boolean cancelled;

    public PreFareTask(TaxiApp app, ResultCallback<PreFare> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public PreFare doInBackground(PreFareRequest... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only params[0] is read. Any exception from building the body, posting or parsing is
            // reported and turns into a null result, including the one thrown when no request is
            // passed.
            PreFareRequest request = params[0];
            JSONObject requestJson = new JSONObject();
            // The enum constant's name is sent, so renaming a MapApiType constant changes what the
            // server receives.
            requestJson.put("route_api", PreFareRequest.getRouteApi(request).name());
            requestJson.put("waypoints", PreFareRequest.getWaypointsJson(request));
            requestJson.put("car_class", PreFareRequest.getCarClass(request));
            requestJson.put("discount_mode", PreFareRequest.getDiscountMode(request));
            requestJson.put("return_trip", PreFareRequest.getReturnTrip(request));
            requestJson.put("dynamic_flag", PreFareRequest.getDynamicFlag(request));
            requestJson.put("dispatch_cond", PreFareRequest.getDispatchCond(request));
            requestJson.put("fare_lock", PreFareRequest.getFareLock(request));
            requestJson.put("fare_check", PreFareRequest.getFareCheck(request));
            requestJson.put("coupon", PreFareRequest.getCouponJson(request));
            requestJson.put("app_type", app.getString(R.string.appTypeNew));
            requestJson.put("phone", app.getPhone());
            requestJson.put("need_time", PreFareRequest.getNeedTime(request));
            requestJson.put("pay_method", PreFareRequest.getPayMethod(request));
            // pay_method_v2 is always sent as an empty string.
            requestJson.put("pay_method_v2", "");
            requestJson.put("bill_type", PreFareRequest.getBillType(request));
            // fare_multiple is sent only when it is positive; the float default of 0, used when no
            // multiple was given, leaves the key out.
            if (PreFareRequest.getFareMultiple(request) > 0) {
                requestJson.put("fare_multiple", PreFareRequest.getFareMultiple(request));
            }
            // book is null when the constructor got no string or one that did not parse, and the
            // key is then left out.
            if (PreFareRequest.getBook(request) != null) {
                requestJson.put("book", PreFareRequest.getBook(request));
            }
            // Meter pricing needs both flags. It also replaces the discount_mode put earlier with
            // drv, because a later put on the same key overwrites it. Otherwise goal is fix and
            // discount_mode keeps the request's value.
            if (PreFareRequest.isMeter(request) && PreFareRequest.isMeterReady(request)) {
                requestJson.put("goal", "meter");
                requestJson.put("discount_mode", "drv");
            } else {
                requestJson.put("goal", "fix");
            }
            // The tip is nested under pay as text, since the constructor stored the int with
            // String.valueOf; for example, 50 is sent as "50".
            JSONObject payJson = new JSONObject();
            payJson.put("tip", PreFareRequest.getTip(request));
            requestJson.put("pay", payJson);

            client.setUrl("https://fare.taxi-dispatch.example/api/v6.0/fixfare/getfixfare");
            client.post(requestJson.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

            // The body is parsed before the status code is checked, so a non-JSON reply, even with
            // an error code, lands in the catch and returns null.
            JSONObject responseJson = new JSONObject(client.getResponseBody());
            if (client.getResponseCode() == 200) {
                // waypoints is removed so that PreFare receives the request JSON without the
                // waypoint list.
                requestJson.remove("waypoints");
                return new PreFare(responseJson, PreFareRequest.getRouteApi(request), requestJson);
            } else {
                // On any status other than 200, a non-empty alert_msg yields a PreFare carrying
                // that message and disable_fix_fare_flag; otherwise the result is null.
                if (responseJson.optString("alert_msg").length() > 0) {
                    return new PreFare(responseJson.optString("alert_msg"), responseJson.optString("disable_fix_fare_flag"));
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(PreFare preFare) {
        // Returning before super keeps a cancelled task from reaching the callback even when its
        // background work has already finished.
        if (cancelled) {
            return;
        }
        super.onPostExecute(preFare);
        // With no callback the result is discarded.
        if (callback != null) {
            callback.onResult(preFare);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    /**
     * Holds the inputs for one fare query and turns its waypoints and coupon settings into JSON on
     * demand. The enclosing task reads all of it through the static accessors below.
     */
    public class PreFareRequest {
        public MapApiType routeApi;
        public String carClass;
        public String discountMode;
        public Boolean returnTrip;
        public String dynamicFlag;
        public String dispatchCond;
        public String fareLock;
        public String fareCheck;

        public String needTime;
        public String payMethod;
        public String billType;

        /**
         * Parsed from a string in the constructor; null when that string is null, empty or not a
         * valid JSON object.
         */
        public JSONObject book;

        /**
         * Kept as text because the constructor converts the int tip with String.valueOf.
         */
        public String tip;
        public ArrayList<Address> waypoints;
        /**
         * Stays 0 unless the constructor receives a non-empty number string, and 0 leaves
         * fare_multiple out of the request.
         */
        public float fareMultiple;

        /**
         * callFlag, amount and dynamicFlagFlag are read only by couponJson, and only for members
         * who are not VVIP.
         */
        public String callFlag;
        public String amount;
        public String dynamicFlagFlag;

        public boolean isMeter;
        public String memberType;
        public boolean isVip;
        /**
         * Meter pricing is chosen only when this and isMeter are both true.
         */
        public boolean isMeterReady;

        public String extraInfo;

        public PreFareRequest(MapApiType routeApi, ArrayList<Address> waypoints, String carClass,
                       String discountMode, Boolean returnTrip, String dynamicFlag,
                       String dispatchCond, String fareLock, String fareCheck, String callFlag,
                       String amount, String dynamicFlagFlag, String payMethod, String billType,
                       String needTime, String extraInfo, String memberType, boolean isVip,
                       boolean isMeter, String book, int tip, String fareMultiple, boolean isMeterReady) {
            this.routeApi = routeApi;
            this.waypoints = waypoints;
            this.carClass = carClass;
            this.discountMode = discountMode;
            this.returnTrip = returnTrip;
            this.dynamicFlag = dynamicFlag;
            this.dispatchCond = dispatchCond;
            this.fareLock = fareLock;
            this.fareCheck = fareCheck;
            this.callFlag = callFlag;
            this.amount = amount;
            this.dynamicFlagFlag = dynamicFlagFlag;
            this.payMethod = payMethod;
            this.billType = billType;
            this.needTime = needTime;
            this.extraInfo = extraInfo;
            this.memberType = memberType;
            this.isVip = isVip;
            this.isMeter = isMeter;
            // A malformed book string is swallowed and leaves book null instead of failing
            // construction.
            if (book != null && book.length() > 0) {
                try {
                    this.book = new JSONObject(book);
                } catch (Exception e) {
                    this.book = null;
                }
            }
            this.tip = String.valueOf(tip);
            // Float.valueOf turns "1.5" into 1.5f; non-numeric text throws NumberFormatException
            // out of the constructor.
            if (fareMultiple != null && fareMultiple.length() > 0) {
                this.fareMultiple = Float.valueOf(fareMultiple);
            }
            this.isMeterReady = isMeterReady;
        }

        public final JSONArray waypointsToJson() {
            JSONArray jsonArray = new JSONArray();

            // Each waypoint becomes one JSON object, with City filled from getCountry and CityArea
            // from getDistrict. An address whose reading throws is reported and left out, so the
            // array can be shorter than the list.
            for (Address addr : waypoints) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("lat", addr.getLatLng().latitude);
                    jsonObject.put("lng", addr.getLatLng().longitude);
                    jsonObject.put("visible", addr.isVisible());
                    jsonObject.put("PostalCode", addr.getPostalCode());
                    jsonObject.put("City", addr.getCountry());
                    jsonObject.put("CityArea", addr.getDistrict());
                    jsonObject.put("Street", addr.getStreet());
                    jsonObject.put("Address", addr.getAddressText());
                    jsonObject.put("Full", addr.getFullAddress());
                    jsonObject.put("Precise", addr.getPrecise());
                    jsonArray.put(jsonObject);
                } catch (Exception e) {
                    ErrorLogger.report(e);
                }
            }

            return jsonArray;
        }

        public final JSONObject couponJson() {
            try {
                JSONObject couponJson = new JSONObject();
                // gacha starts as 0 and becomes 1 only for a VIP whose memberType is exactly VVIP;
                // that case sends none of the four coupon fields.
                couponJson.put("gacha", "0");

                // Non-VIP members and VIP members of any other type send the same four coupon
                // fields.
                if (!isVip) {
                    couponJson.put("callflag", callFlag);
                    couponJson.put("amt", amount);
                    couponJson.put("dynamic_flag", dynamicFlag);
                    couponJson.put("dynamic_flag_flag", dynamicFlagFlag);
                } else {
                    // When isVip is true, a null memberType makes equals throw, so the method
                    // reports the error and returns null.
                    if (memberType.equals("VVIP")) {
                        couponJson.put("gacha", "1");
                    } else {
                        couponJson.put("callflag", callFlag);
                        couponJson.put("amt", amount);
                        couponJson.put("dynamic_flag", dynamicFlag);
                        couponJson.put("dynamic_flag_flag", dynamicFlagFlag);
                    }
                }

                return couponJson;
            } catch (Exception e) {
                ErrorLogger.report(e);
                // A null coupon passed to JSONObject.put removes the coupon key from the request
                // instead of storing a null.
                return null;
            }
        }

        /**
         * Static accessors let the enclosing task read request fields; getWaypointsJson and
         * getCouponJson build new JSON on every call.
         */
        public static MapApiType getRouteApi(PreFareRequest instance) {
            return instance.routeApi;
        }

        public static JSONArray getWaypointsJson(PreFareRequest instance) {
            return instance.waypointsToJson();
        }

        public static String getCarClass(PreFareRequest instance) {
            return instance.carClass;
        }

        public static String getDiscountMode(PreFareRequest instance) {
            return instance.discountMode;
        }

        public static Boolean getReturnTrip(PreFareRequest instance) {
            return instance.returnTrip;
        }

        public static String getDynamicFlag(PreFareRequest instance) {
            return instance.dynamicFlag;
        }

        public static String getDispatchCond(PreFareRequest instance) {
            return instance.dispatchCond;
        }

        public static String getFareLock(PreFareRequest instance) {
            return instance.fareLock;
        }

        public static String getFareCheck(PreFareRequest instance) {
            return instance.fareCheck;
        }

        public static JSONObject getCouponJson(PreFareRequest instance) {
            return instance.couponJson();
        }

        public static String getNeedTime(PreFareRequest instance) {
            return instance.needTime;
        }

        public static String getPayMethod(PreFareRequest instance) {
            return instance.payMethod;
        }

        public static String getBillType(PreFareRequest instance) {
            return instance.billType;
        }

        public static float getFareMultiple(PreFareRequest instance) {
            return instance.fareMultiple;
        }

        public static JSONObject getBook(PreFareRequest instance) {
            return instance.book;
        }

        public static boolean isMeter(PreFareRequest instance) {
            return instance.isMeter;
        }

        public static boolean isMeterReady(PreFareRequest instance) {
            return instance.isMeterReady;
        }

        public static String getTip(PreFareRequest instance) {
            return instance.tip;
        }
    }
}
