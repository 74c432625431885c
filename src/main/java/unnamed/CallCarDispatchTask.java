/*
 * Builds a taxi dispatch request, sends it, and records the orders it creates on the device. The
 * task is run with one DispatchInfo. On a background thread, buildDispatchJson combines that
 * DispatchInfo with app preferences and session state into one nested JSON body, which is posted
 * as a single form field. The status in the reply decides the DispatchResult. On success each
 * returned work id becomes a Work that is cached in the app, persisted, and written to trip and
 * address history, and the first one becomes the current work. onPostExecute then passes the
 * result to the callback on the main thread; the result is null when the reply is not recognised
 * or any step throws.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;

import com.google.gson.Gson;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.GetTaxi.bean.SigningTask;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.Condition;
import com.obtetec.GetTaxi.data.DispatchInfo;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.data.PreFare;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.airporttaxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a DispatchInfo, produces a DispatchResult and reports no progress. Set carNum and listener
 * before execute, because doInBackground and onPostExecute read them.
 */
public class CallCarDispatchTask extends AsyncTask<DispatchInfo, Void, CallCarDispatchTask.DispatchResult> {
    public TaxiApp app;
    /**
     * Number of cars requested, 1 by default. It is sent as carnum and is also the initial
     * capacity of the work id list built from the reply.
     */
    public int carNum;
    /**
     * Callback for the outcome. It may be null, and then the result is dropped after the
     * background work has already cached and stored the orders.
     */
    public ResultCallback<DispatchResult> listener;

    /**
     * Outcome of one dispatch call. On success workIds holds the ids in the order the server gave
     * them. On failure workIds is null, message holds the server's msg, and dual is true only for
     * a DUAL_WID status.
     */
    public class DispatchResult {
        public boolean dual;
        public String message;
        public boolean success;
        public ArrayList<String> workIds;

        public DispatchResult(boolean success, ArrayList<String> workIds, String message, boolean dual) {
            this.success = success;
            this.workIds = workIds;
            this.message = message;
            this.dual = dual;
        }

        public String getMessage() {
            return this.message;
        }

        /**
         * Valid only on a successful result with an index below getWorkIds().size(). On a failed
         * result workIds is null and this throws.
         */
        public String getWorkId(int i) {
            return this.workIds.get(i);
        }

        public ArrayList<String> getWorkIds() {
            return this.workIds;
        }

        public boolean isDual() {
            return this.dual;
        }

        public boolean isSuccess() {
            return this.success;
        }
    }

    /**
     * carNum starts at 1, so a single car is requested unless the caller changes the field before
     * execute.
     */
    public CallCarDispatchTask(TaxiApp taxiApp, ResultCallback<DispatchResult> resultCallback) {
        this.app = taxiApp;
        this.listener = resultCallback;
        this.carNum = 1;
    }

    /**
     * Static builder for the request body. It first assembles a free-text note for the driver,
     * then fills the dispatch, pay, card, wallet, coupon, voucher, extra and analysis objects and
     * nests them under one root. An exception in the main block is printed and an empty JSONObject
     * is returned instead of a partial request, so callers get either the full body or {}.
     */
    public static JSONObject buildDispatchJson(TaxiApp taxiApp, DispatchInfo dispatchInfo, int carNum) {
        dispatchInfo.getCurrentBusiness();
        // For call-car builds a fresh PayMethod is used wherever currentPayMethod is read. Several
        // later checks read dispatchInfo.getCurrentPayMethod() directly, so those checks still see
        // the user's selection.
        PayMethod currentPayMethod = TaxiApp.isCallcarApp() ? new PayMethod() : dispatchInfo.getCurrentPayMethod();
        Condition currentCondition = dispatchInfo.getCurrentCondition();
        // Driver note order: condition text, canned messages, extra message, booking Memo,
        // service-fee message, offset name, hail message. A full-width comma is placed before the
        // condition text, the extra message and the hail message only when the note already has
        // text; the others are appended directly with no separator.
        StringBuilder sb = new StringBuilder();
        if (currentCondition.getDriverText() != null && currentCondition.getDriverText().length() > 0) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(currentCondition.getDriverText());
        }
        if (dispatchInfo.getDriverText() != null && dispatchInfo.getDriverText().size() > 0) {
            // Canned messages are joined by TaxiUtils and appended with no separator before them.
            sb.append(TaxiUtils.joinCannedMessages(dispatchInfo.getDriverText()));
        }
        if (dispatchInfo.getExtraMessage() != null && dispatchInfo.getExtraMessage().length() > 0) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(dispatchInfo.getExtraMessage());
        }
        // A missing or malformed booking JSON is ignored at this point, so the note just lacks the
        // Memo. Parsing the same string later, outside this inner catch, behaves differently.
        try {
            if (dispatchInfo.getJsonBookInfo() != null && parseJson(dispatchInfo.getJsonBookInfo()).optString("Memo") != null) {
                sb.append(parseJson(dispatchInfo.getJsonBookInfo()).optString("Memo"));
            }
        } catch (Exception ignored) {
        }
        // The service-fee message is added only when a service fee object exists and its message
        // is non-empty.
        if (dispatchInfo.getServiceFee() != null && dispatchInfo.getServiceFee().getServiceFeeMsg().length() > 0) {
            sb.append(dispatchInfo.getServiceFee().getServiceFeeMsg());
        }
        // The offset name is added only when the condition has no activity id, pay UI is not 3, 4
        // or 7, and an offset with a non-empty id exists. The pay block applies the same test
        // before sending the offset id, so the note and the pay fields stay consistent.
        if (dispatchInfo.getCurrentCondition().getActId().length() == 0 && dispatchInfo.getCurrentPayMethod().getPayUi() != 3 && dispatchInfo.getCurrentPayMethod().getPayUi() != 4 && dispatchInfo.getCurrentPayMethod().getPayUi() != 7 && dispatchInfo.getOffset() != null && dispatchInfo.getOffset().getId() != null && dispatchInfo.getOffset().getId().length() > 0) {
            sb.append(dispatchInfo.getOffset().getName());
        }
        // Time in milliseconds at which scheme hail data was stored in the PickTeam preferences;
        // it is 0 when absent. The windows below allow 600000 ms, ten minutes. For example, data
        // stored at T and a request at T+300000 gives 300000, which is inside the window, while a
        // stored value of 0 gives the whole epoch offset and is always outside.
        long hailTime = taxiApp.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getLong("scheme_hail_time", 0L);
        taxiApp.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getLong("scheme_time", 0L);
        // The hail message is added only while the hail data is at most ten minutes old.
        if (dispatchInfo.getExtraMessageHail() != null && dispatchInfo.getExtraMessageHail().length() > 0 && System.currentTimeMillis() - hailTime <= 600000) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(dispatchInfo.getExtraMessageHail());
        }
        // All sub-objects are created up front and each is put under root. One that receives no
        // fields, such as a wallet or dpoint object, is still sent as {}.
        try {
            JSONObject root = new JSONObject();
            JSONObject dispatch = new JSONObject();
            JSONObject extraJson = new JSONObject();
            JSONObject pay = new JSONObject();
            JSONObject creditCardJson = new JSONObject();
            JSONObject ezpay = new JSONObject();
            JSONObject icashPay = new JSONObject();
            JSONObject pxPay = new JSONObject();
            JSONObject couponJson = new JSONObject();
            JSONObject voucher = new JSONObject();
            JSONObject dpoint = new JSONObject();
            JSONObject analysis = new JSONObject();
            dispatch.put("phone", taxiApp.getPhone());
            if (TaxiApp.isCallcarApp()) {
                // Call-car builds also send the phone saved in PickTeam preferences, or an empty
                // string when none is stored.
                dispatch.put("callcar_phone", taxiApp.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("phone", ""));
            }
            dispatch.put("fleet_id", currentCondition.getFleetId());
            dispatch.put("condition_code", currentCondition.getCode());
            dispatch.put("condition_phone", currentCondition.getPhone());
            dispatch.put("data_fleet", currentCondition.getDataFleet());
            dispatch.put("source", taxiApp.getString(R.string.appTypeNew));
            dispatch.put("os_type", "android");
            dispatch.put("app_ver", taxiApp.getVersionName());
            // dynamic_flag here and dispatch_cond two lines down come from the origin's Dph
            // settings when it carries a non-empty alert, and otherwise from the selected
            // condition. The same alert test later decides whether dph_site is added.
            dispatch.put("dynamic_flag", (dispatchInfo.getOrigin().getDph() == null || dispatchInfo.getOrigin().getDph().getAlert() == null || dispatchInfo.getOrigin().getDph().getAlert().length() <= 0) ? currentCondition.getDynamicFlag() : dispatchInfo.getOrigin().getDph().getDynamicFlag());
            dispatch.put("pay_method", String.valueOf(currentPayMethod.getPayUi()));
            dispatch.put("dispatch_cond", (dispatchInfo.getOrigin().getDph() == null || dispatchInfo.getOrigin().getDph().getAlert() == null || dispatchInfo.getOrigin().getDph().getAlert().length() <= 0) ? currentCondition.getDispatchCond() : dispatchInfo.getOrigin().getDph().getCond());
            dispatch.put("group", taxiApp.getRouteList());
            dispatch.put("set_id", dispatchInfo.getSetId());
            dispatch.put("addr_em", currentCondition.getAddrEm());
            dispatch.put("group_hunting", taxiApp.getAppStrings().getGroupHunting());
            dispatch.put("addr", dispatchInfo.getOrigin().getAddressText());
            // Coordinates are formatted to six decimals with a fixed locale, so a longitude of
            // 121.5 is sent as "121.500000" whatever the device language.
            dispatch.put("long", String.format(Locale.TAIWAN, "%.06f", dispatchInfo.getOrigin().getLatLng().longitude));
            dispatch.put("lati", String.format(Locale.TAIWAN, "%.06f", dispatchInfo.getOrigin().getLatLng().latitude));
            // A destination fixed by the condition wins over the user's chosen destination and is
            // sent with empty coordinates. Otherwise the chosen destination is used, or three
            // empty strings when none was picked.
            String destination = currentCondition.getDestination();
            if (destination == null || destination.length() <= 0) {
                dispatch.put("destination", dispatchInfo.getDestination() == null ? "" : dispatchInfo.getDestination().getFullAddress());
                dispatch.put("dest_gps_x", dispatchInfo.getDestination() == null ? "" : String.format(Locale.TAIWAN, "%.06f", dispatchInfo.getDestination().getLatLng().longitude));
                dispatch.put("dest_gps_y", dispatchInfo.getDestination() == null ? "" : String.format(Locale.TAIWAN, "%.06f", dispatchInfo.getDestination().getLatLng().latitude));
            } else {
                dispatch.put("destination", destination);
                dispatch.put("dest_gps_x", "");
                dispatch.put("dest_gps_y", "");
            }
            dispatch.put("deviceToken", taxiApp.getPushToken());
            // The StringBuilder itself is stored, and JSONObject writes it as a quoted string
            // through its toString when serialized.
            dispatch.put("driver_text", sb);
            dispatch.put("easycard", "");
            dispatch.put("memo", "");
            dispatch.put("uuid", taxiApp.uuid);
            dispatch.put("Navi", dispatchInfo.getOrigin().getNavi());
            dispatch.put("addr_mark", dispatchInfo.getOrigin().getName());
            dispatch.put("addr_desc", dispatchInfo.getOrigin().getDesc());
            dispatch.put("carnum", carNum);
            // Language comes from the system configuration, not the app's own resources. Any
            // language other than Chinese is sent as en-US. API 24 and later read the first entry
            // of the locale list; older releases read the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dispatch.put("lang", "zh".equals(Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage()) ? "zh-TW" : "en-US");
            } else {
                dispatch.put("lang", "zh".equals(Resources.getSystem().getConfiguration().locale.getLanguage()) ? "zh-TW" : "en-US");
            }
            dispatch.put("short_phone", taxiApp.getShortPhone());
            dispatch.put("tokenFcm", taxiApp.getPushToken());
            // refAccountId starts as an empty string. It may be replaced below by an object built
            // from scheme hail data and then by one built from app extras; the later write wins.
            dispatch.put("refAccountId", "");
            dispatch.put("driver_phone", dispatchInfo.getCurrentCondition().getPhone());
            dispatch.put("test_api", taxiApp.getAppStrings().getTestApi());
            // The agent value is sent only when the condition shows the call-car agent option;
            // otherwise it is "0".
            dispatch.put("agent", dispatchInfo.getCurrentCondition().isShowCallCarAgent() ? dispatchInfo.getCarCallAgent() : "0");
            // The last known location may be null, and then user_x and user_y are empty strings.
            Location lastKnownLocation = TaxiUtils.getLastKnownLocation(taxiApp);
            dispatch.put("user_x", lastKnownLocation == null ? "" : String.format(Locale.TAIWAN, "%.06f", lastKnownLocation.getLongitude()));
            dispatch.put("user_y", lastKnownLocation == null ? "" : String.format(Locale.TAIWAN, "%.06f", lastKnownLocation.getLatitude()));
            // This timestamp is the time the request is built, not the time of the location fix.
            dispatch.put("user_gps_dt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN).format(new Date(System.currentTimeMillis())));
            dispatch.put("idtrace", taxiApp.getUserKey() != null ? taxiApp.getUserKey() : "");
            dispatch.put("redo_tel_cfm", taxiApp.initialized ? "1" : "");
            // The dispatch fee is sent only when the user has not opted in, pay UI is neither 4
            // nor 8, and the member's fee parses as a positive integer. A non-numeric fee string
            // throws, and the method then returns an empty object.
            if (!taxiApp.isOptedIn() && currentPayMethod.getPayUi() != 4 && currentPayMethod.getPayUi() != 8 && Integer.valueOf(taxiApp.getMemberInfo().getDispFee()).intValue() > 0) {
                dispatch.put("disp_fee", taxiApp.getMemberInfo().getDispFee());
            }
            dispatch.put("gps_precise", dispatchInfo.getOrigin().getPrecise());
            if (dispatchInfo.getPreFare() != null) {
                dispatch.put("fare_multiple", dispatchInfo.getPreFare().getFareMultiple());
            }
            // Auto conditions send "0" and all others send "1".
            dispatch.put("isMeterCallCar", dispatchInfo.getCurrentCondition().isAutoCond() ? "0" : "1");
            if (dispatchInfo.getOrigin().getGuide() != null) {
                JSONObject guide = new JSONObject();
                guide.put("Url", dispatchInfo.getOrigin().getGuide().getGuideUrl());
                guide.put("driver", dispatchInfo.getOrigin().getGuide().getDriverMsg());
                guide.put("user", dispatchInfo.getOrigin().getGuide().getUserMsg());
                dispatch.put("guide", guide);
            }
            // The flag is written only when the session holds at least one saved card; otherwise
            // the key is absent.
            if (taxiApp.getSessionState() != null && taxiApp.getSessionState().getCreditCards() != null && taxiApp.getSessionState().getCreditCards().size() > 0) {
                dispatch.put("credit_card_flag", "1");
            }
            // Hail data from a scheme link is only used within ten minutes
            if (System.currentTimeMillis() - hailTime <= 600000) {
                // If the stored hail data does not parse as a JSON object, the exception is only
                // logged and refAccountId keeps its earlier value.
                try {
                    JSONObject refAccount = new JSONObject();
                    JSONObject hailData = new JSONObject(taxiApp.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("scheme_hail_data", ""));
                    // Only non-empty fields are copied. cmd is read from the nested tidjson
                    // object, the rest from the top level.
                    JSONObject tidJson = hailData.optJSONObject("tidjson");
                    if (tidJson != null) {
                        String cmd = tidJson.optString("tcmd", "");
                        if (cmd.length() > 0) {
                            refAccount.put("cmd", cmd);
                        }
                    }
                    String sid = hailData.optString("sid", "");
                    if (sid.length() > 0) {
                        refAccount.put("sid", sid);
                    }
                    String sn = hailData.optString("sn", "");
                    if (sn.length() > 0) {
                        refAccount.put("sn", sn);
                    }
                    String tag = hailData.optString("tag", "");
                    if (tag.length() > 0) {
                        refAccount.put("tag", tag);
                    }
                    String com = hailData.optString("com", "");
                    if (com.length() > 0) {
                        refAccount.put("com", com);
                    }
                    String ref = hailData.optString("ref", "");
                    if (ref.length() > 0) {
                        refAccount.put("ref", ref);
                    }
                    dispatch.put("refAccountId", refAccount);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            // Extras count only within ten minutes of their stored time. Bundle.getLong returns 0
            // when time is absent, which falls outside the window.
            if (taxiApp.getExtras() != null && System.currentTimeMillis() - taxiApp.getExtras().getLong("time") <= 600000) {
                BaseBundle extras = taxiApp.getExtras();
                extras.getString("type");
                // A non-empty driver_mid requests a specific driver. It goes on root as
                // specifyDrv, not inside dispatch.
                String driverMid = extras.getString("driver_mid", "");
                if (driverMid.length() > 0) {
                    JSONObject specifyDriver = new JSONObject();
                    specifyDriver.put("mid", driverMid);
                    root.put("specifyDrv", specifyDriver);
                }
                JSONObject extraRefAccount = null;
                // The extras sid must hold a JSON object. If it does not, the failure is silent
                // and only the fields below can create extraRefAccount.
                try {
                    JSONObject sidJson = new JSONObject(extras.getString("sid", ""));
                    extraRefAccount = new JSONObject();
                    String sid = sidJson.optString("sid", "");
                    if (sid.length() > 0) {
                        // REF placeholders in sid are replaced with the user's refer code; for
                        // example "a{REF}" with code "K9" becomes "aK9". The pattern also matches
                        // mixed forms such as "%REF}". replaceAll treats $ and backslash in the
                        // code as group references and escapes.
                        sidJson.put("sid", sid.replaceAll("[{%]REF[}%]", taxiApp.getTripState().getReferCode()));
                    }
                    extraRefAccount.put("sidjson", sidJson);
                } catch (Exception ignored) {
                }
                String sn = extras.getString("sn", "");
                if (sn.length() > 0) {
                    // extraRefAccount is created only when some field exists, so refAccountId is
                    // overwritten only when there is something to send.
                    if (extraRefAccount == null) {
                        extraRefAccount = new JSONObject();
                    }
                    extraRefAccount.put("sn", sn);
                }
                String tag = extras.getString("tag", "");
                if (tag.length() > 0) {
                    if (extraRefAccount == null) {
                        extraRefAccount = new JSONObject();
                    }
                    extraRefAccount.put("tag", tag);
                }
                String com = extras.getString("com", "");
                if (com.length() > 0) {
                    if (extraRefAccount == null) {
                        extraRefAccount = new JSONObject();
                    }
                    extraRefAccount.put("com", com);
                }
                String ref = extras.getString("ref", "");
                if (ref.length() > 0) {
                    if (extraRefAccount == null) {
                        extraRefAccount = new JSONObject();
                    }
                    extraRefAccount.put("ref", ref);
                }
                // When set, this object replaces any object built from the scheme hail data above.
                if (extraRefAccount != null) {
                    dispatch.put("refAccountId", extraRefAccount);
                }
            }
            pay.put("pay_method", String.valueOf(currentPayMethod.getPayUi()));
            // pay_method_v2 stays empty unless a card branch below fills it. doInBackground later
            // reads this value back from the request to set the work's pay state.
            pay.put("pay_method_v2", "");
            pay.put("tip", String.valueOf(dispatchInfo.getTip()));
            // The tip message resource has @tips replaced by the tip; a tip of 50 puts "50" in its
            // place. A zero tip leaves the memo empty.
            pay.put("memo", dispatchInfo.getTip() == 0 ? "" : taxiApp.getString(R.string.call_car_confirm_tip).replace("@tips", String.valueOf(dispatchInfo.getTip())));
            pay.put("dynamic_flag_flag", currentPayMethod.getDynamicFlagFlag());
            pay.put("dynamic_flag", currentPayMethod.getDynamicFlag());
            pay.put("dispatch_cond_flag", currentPayMethod.getDispatchCondFlag());
            pay.put("dispatch_cond", currentPayMethod.getDispatchCond());
            pay.put("data_fleet_flag", currentPayMethod.getFleetFlag());
            pay.put("data_fleet", currentPayMethod.getFleet());
            if (dispatchInfo.getCurrentCondition().getActId().length() == 0 && dispatchInfo.getCurrentPayMethod().getPayUi() != 3 && dispatchInfo.getCurrentPayMethod().getPayUi() != 4 && dispatchInfo.getCurrentPayMethod().getPayUi() != 7 && dispatchInfo.getOffset() != null && dispatchInfo.getOffset().getId() != null && dispatchInfo.getOffset().getId().length() > 0) {
                pay.put("offset", dispatchInfo.getOffset().getId());
                pay.put("offsetName", dispatchInfo.getOffset().getName());
            }
            pay.put("offsetEnable", dispatchInfo.isOffsetEnable() ? "1" : "0");
            // The wallet version marker depends on pay UI. Pay UI 4 with signing mode "2" sets the
            // same marker further down.
            if (currentPayMethod.getPayUi() == 5) {
                pay.put("ver_e-wallet", "20220411");
            } else if (currentPayMethod.getPayUi() == 7) {
                pay.put("ver_e-wallet", "dpointP2");
            }
            // Card fields default to empty strings with the gateway name set, so ccard has the
            // same keys whether or not a card is used.
            creditCardJson.put("card_no", "");
            creditCardJson.put("card_no_4", "");
            creditCardJson.put("card_no_6", "");
            creditCardJson.put("card_type", "");
            creditCardJson.put("cc_reward", "");
            creditCardJson.put("cc_key", "");
            creditCardJson.put("cc_token", "");
            creditCardJson.put("cc_gw", "tappay");
            // Card data is used for pay UI 1, for pay UI 8 with the reimbursement card, and for
            // pay UI 4 only when signing mode is "3" and the chosen card is not ThirdPay. If the
            // selected card bean is null here, the call throws and the method returns an empty
            // object.
            if (currentPayMethod.getPayUi() == 1 || (currentPayMethod.getPayUi() == 4 && dispatchInfo.getSigning().getMode().equals("3") && dispatchInfo.getCreditCard() != null && !dispatchInfo.getCreditCard().getCardType().equals("ThirdPay")) || currentPayMethod.getPayUi() == 8) {
                PayCardBean cardBean = currentPayMethod.getPayUi() == 8 ? dispatchInfo.getReimburseCardBean() : dispatchInfo.getCreditCard();
                // Device-wallet cards put their type in pay_method_v2 and leave the ccard fields
                // empty.
                if ("ANDROIDPAY".equals(cardBean.getCardType())) {
                    pay.put("pay_method_v2", cardBean.getCardType());
                } else if ("ThirdPay".equals(cardBean.getCardType())) {
                    pay.put("pay_method_v2", cardBean.getCardNum());
                    if ("ezpay".equals(cardBean.getCardNum())) {
                        ezpay.put("token", cardBean.getCardToken());
                    } else if ("icashpay".equals(cardBean.getCardNum())) {
                        icashPay.put("token", cardBean.getCardToken());
                    } else if ("pxpay2".equals(cardBean.getCardNum())) {
                        pxPay.put("bindingToken", taxiApp.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("PxPayToken", ""));
                        pxPay.put("authDebitToken", dispatchInfo.getPxpayToken());
                    }
                } else {
                    // Regular cards send the encoded number, the last 4 digits (5 for AE) and the
                    // first 6 digits. A 16-digit number ending 4242 gives card_no_4 "4242", and a
                    // 15-digit AE gives its last 5 digits. A number shorter than 6 characters
                    // throws, and the method then returns an empty object.
                    String cardNum = cardBean.getCardNum();
                    creditCardJson.put("card_no", cardBean.getEncodeNum());
                    creditCardJson.put("card_no_4", cardNum.substring(cardNum.length() - ("AE".equals(cardBean.getCardType()) ? 5 : 4)));
                    creditCardJson.put("card_no_6", cardNum.substring(0, 6));
                    creditCardJson.put("card_type", cardBean.getCardType());
                    creditCardJson.put("cc_reward", dispatchInfo.isCreditCardBonus() ? "1" : "");
                    creditCardJson.put("cc_key", cardBean.getCardKey());
                    creditCardJson.put("cc_token", cardBean.getCardToken());
                    creditCardJson.put("cc_gw", "tappay");
                    // As a side effect of building the request, this card's id is saved as the
                    // recently used card in BusSetting preferences.
                    taxiApp.getSharedPreferences("BusSetting", Context.MODE_PRIVATE).edit().putString("recentUsedCard", String.valueOf(cardBean.getId())).apply();
                }
            }
            PayCouponBean coupon = dispatchInfo.getCoupon();
            // gacha is always present and is "0" unless the VVIP case below sets it.
            couponJson.put("gacha", "0");
            // No coupon is sent when none is chosen, the condition disallows coupons, or pay UI is
            // 4 or 7; every coupon field is then an empty string.
            if (coupon == null || coupon.getCoupon() == null || !currentCondition.isCouponAllow() || currentPayMethod.getPayUi() == 4 || currentPayMethod.getPayUi() == 7) {
                couponJson.put("id", "");
                couponJson.put("amt", "");
                couponJson.put("callflag", "");
                couponJson.put("receive_key", "");
                couponJson.put("dynamic_flag", "");
                couponJson.put("dynamic_flag_flag", "");
                couponJson.put("zoneid", "");
            } else if (dispatchInfo.getCurrentCondition().isAutoCond()) {
                if (coupon.getCoupon().equals("VVIP")) {
                    couponJson.put("gacha", "1");
                } else {
                    couponJson.put("id", coupon.getCoupon());
                    couponJson.put("callflag", coupon.getCallflag());
                    couponJson.put("amt", coupon.getAmt());
                    couponJson.put("dynamic_flag", coupon.getDynamicFlag());
                    couponJson.put("dynamic_flag_flag", coupon.getDynamicFlagFlag());
                    couponJson.put("zoneid", coupon.getZoneId());
                    couponJson.put("coupon_title", coupon.getSTxt());
                }
            } else {
                // Non-auto conditions send the same details and also include receive_key.
                couponJson.put("id", coupon.getCoupon());
                couponJson.put("amt", coupon.getAmt());
                couponJson.put("callflag", coupon.getCallflag());
                couponJson.put("receive_key", coupon.getReceiveKey());
                couponJson.put("dynamic_flag", coupon.getDynamicFlag());
                couponJson.put("dynamic_flag_flag", coupon.getDynamicFlagFlag());
                couponJson.put("zoneid", coupon.getZoneId());
                couponJson.put("coupon_title", coupon.getSTxt());
            }
            // The signing source depends on pay UI: 4 uses the signing, 8 uses the reimbursement
            // signing, and any other value has none.
            PaySigningBean signing = currentPayMethod.getPayUi() == 4 ? dispatchInfo.getSigning() : currentPayMethod.getPayUi() == 8 ? dispatchInfo.getReimburseSigning() : null;
            if (currentPayMethod.getPayUi() == 4 && signing.getMode().equals("2")) {
                pay.put("ver_e-wallet", "20220411");
            }
            PpeNegoMsgBean nego = dispatchInfo.getNego();
            // The voucher gets empty placeholders unless a signing exists for pay UI 4 or 8.
            if (signing == null || !(currentPayMethod.getPayUi() == 4 || currentPayMethod.getPayUi() == 8)) {
                voucher.put("id", "");
                voucher.put("nego", "");
                voucher.put("nego_fee", "");
                voucher.put("dynamic_flag", "");
                voucher.put("dynamic_flag_flag", "");
                voucher.put("dispatch_cond", "");
                voucher.put("dispatch_cond_flag", "");
                voucher.put("depno", "");
                voucher.put("memo", "");
                voucher.put("pp_memo", "");
                voucher.put("prj_id", "");
                voucher.put("reason", "");
                voucher.put("bill_type", "");
                voucher.put("ppe_comid", "");
                voucher.put("discount_percent", "");
                voucher.put("lmtgrp", "");
            } else {
                voucher.put("id", signing.getSigningNo());
                voucher.put("isNewVersion", signing.isNewVersion());
                voucher.put("dynamic_flag", signing.getDynamicFlag());
                voucher.put("dynamic_flag_flag", signing.getDynamicFlagFlag());
                voucher.put("dispatch_cond", signing.getCond());
                voucher.put("dispatch_cond_flag", signing.getCondFlag());
                // Pipe, backslash and slash in signing text are replaced by their full-width
                // forms, so "A/B" is sent as "A／B". The same replacement is applied to the memo,
                // project id and reason, so none of these ASCII characters reach the server in
                // those fields.
                voucher.put("depno", signing.getDepartment().replace("|", "｜").replace("\\", "＼").replace("/", "／"));
                voucher.put("pp_memo", signing.getMemo().replace("|", "｜").replace("\\", "＼").replace("/", "／"));
                voucher.put("bill_type", signing.getMode());
                voucher.put("ppe_comid", signing.getCompanyId());
                voucher.put("discount_percent", signing.getDiscountPercent());
                voucher.put("lmtgrp", signing.getLmtgrp());
                // A negotiation bean supplies the agreed price, driver memo and addresses with
                // nego "Y". Without one, nego is "N" and those values are empty.
                if (nego != null) {
                    voucher.put("nego", "Y");
                    voucher.put("nego_fee", nego.getPrice());
                    voucher.put("memo", nego.getDrvMemo());
                    voucher.put("nego_on_addr", nego.getOnAddr());
                    voucher.put("nego_of_addr", nego.getOfAddr());
                } else {
                    voucher.put("nego", "N");
                    voucher.put("nego_fee", "");
                    voucher.put("memo", "");
                    voucher.put("nego_on_addr", "");
                    voucher.put("nego_of_addr", "");
                }
                voucher.put("prj_id", signing.getProjectId().replace("|", "｜").replace("\\", "＼").replace("/", "／"));
                voucher.put("reason", signing.getReason().replace("|", "｜").replace("\\", "＼").replace("/", "／"));
                // A new-version signing with no chosen task defaults to its first task. The choice
                // is written back to the signing, so later reads of getSigningTask see the same
                // task.
                if (signing.isNewVersion() && signing.getSigningTask() == null && signing.getTasks() != null && signing.getTasks().size() > 0) {
                    signing.setSigningTask(signing.getTask(0));
                }
                if (signing.getSigningTask() != null) {
                    SigningTask signingTask = signing.getSigningTask();
                    voucher.put("taskId", signingTask.getTaskId());
                    voucher.put("Name", signingTask.getName());
                    voucher.put("coride_flag", signingTask.isCorideFlag());
                    voucher.put("accum_quota_flag", signingTask.isAccumQuotaFlag());
                    voucher.put("task_quote", signingTask.getTaskQuota());
                    voucher.put("aid_mode", signingTask.getAidMode());
                    voucher.put("aid_period", signingTask.getAidPeriod());
                    voucher.put("aid_maxamt", signingTask.getAidMaxAmt());
                    voucher.put("aid_percent", signingTask.getAidPercent());
                    voucher.put("aid_deductible", signingTask.getAidDeductible());
                    voucher.put("trip_limit", signingTask.isTripLimit());
                    voucher.put("trip_no", signingTask.getTripNo());
                    voucher.put("trip_period", signingTask.getTripPeriod());
                    voucher.put("car_type", signingTask.getCarType());
                    voucher.put("sh_pax_quote", signingTask.getShPaxQuote());
                    voucher.put("sh_max_pax", signingTask.getShMaxPax());
                    voucher.put("total_maxamt", signingTask.getTotalMaxAmt());
                    voucher.put("total_period", signingTask.getTotalPeriod());
                    voucher.put("loc_limit", signingTask.isLocLimit());
                }
            }
            // dpoint gets a ticket only for pay UI 7 with a non-empty selected ticket id;
            // otherwise it stays {}.
            if (currentPayMethod.getPayUi() == 7 && taxiApp.getSelectedTicketId().length() > 0) {
                dpoint.put("TicketId", taxiApp.getSelectedTicketId());
            }
            // Stops are serialized by buildAddressArray. The fare goes through buildFareJson,
            // which gives placeholder values when no fare was quoted.
            extraJson.put("points", buildAddressArray(dispatchInfo.getPoints()));
            extraJson.put("fixFare", buildFareJson(dispatchInfo.getPreFare()));
            if (dispatchInfo.getJsonBookInfo() != null) {
                // The booking JSON goes under book, and its skill array and condition list feed
                // extra_json. Unlike the Memo lookup earlier, malformed booking JSON here makes
                // the whole method return an empty object.
                JSONObject bookJson = parseJson(dispatchInfo.getJsonBookInfo());
                root.put("book", bookJson);
                JSONArray skills = bookJson.optJSONArray("Im_SkillArray");
                if (skills != null && skills.length() > 0) {
                    extraJson.put("skill", skills);
                }
                JSONArray conditionArray = bookJson.optJSONArray("Im_Condotion");
                if (conditionArray != null && conditionArray.length() > 0) {
                    // Condition entries are joined with plain commas, so ["A","B"] becomes "A,B".
                    StringBuilder conditions = new StringBuilder();
                    for (int i = 0; i < conditionArray.length(); i++) {
                        if (conditions.length() > 0) {
                            conditions.append(",");
                        }
                        conditions.append(conditionArray.get(i));
                    }
                    extraJson.put("condition", conditions.toString());
                }
            }
            // The fixed blocks are attached last, after all their fields are filled. Each is a
            // separate object reference, so the later code still writes into root directly.
            root.put("dispatch", dispatch);
            root.put("pay", pay);
            root.put("ccard", creditCardJson);
            root.put("ezpay", ezpay);
            root.put("icpay", icashPay);
            root.put("pxpay2", pxPay);
            root.put("dpoint", dpoint);
            root.put("coupon", couponJson);
            root.put("voucher", voucher);
            root.put("extra_json", extraJson);
            // The optional site blocks have their own catch. A failure drops the block being built
            // and any after it, but the rest of the request is still returned.
            try {
                if (dispatchInfo.getOrigin().getDph() != null && dispatchInfo.getOrigin().getDph().getAlert() != null && dispatchInfo.getOrigin().getDph().getAlert().length() > 0) {
                    JSONObject dphSite = new JSONObject();
                    dphSite.put("dispatch_cond", dispatchInfo.getOrigin().getDph().getCond());
                    // The two flags are Boolean objects turned into "1" or "0". A null flag throws
                    // and is absorbed by the surrounding catch.
                    dphSite.put("dispatch_cond_flag", dispatchInfo.getOrigin().getDph().getCondFlag().booleanValue() ? "1" : "0");
                    dphSite.put("dynamic_flag", dispatchInfo.getOrigin().getDph().getDynamicFlag());
                    dphSite.put("dynamic_flag_flag", dispatchInfo.getOrigin().getDph().getDynamicFlagFlag().booleanValue() ? "1" : "0");
                    dphSite.put("successAlert", dispatchInfo.getOrigin().getDph().getAlert());
                    dphSite.put("Url", dispatchInfo.getOrigin().getDph().getUrl());
                    dphSite.put("fleet_id", dispatchInfo.getOrigin().getDph().getFleetId());
                    dphSite.put("fleet_id_flag", dispatchInfo.getOrigin().getDph().isFleetIdFlag() ? "1" : "0");
                    root.put("dph_site", dphSite);
                }
                if (dispatchInfo.getOrigin().getDanger() != null && dispatchInfo.getOrigin().getDanger().getAction() != null && dispatchInfo.getOrigin().getDanger().getAction().length() > 0) {
                    JSONObject danger = new JSONObject();
                    danger.put("Action", dispatchInfo.getOrigin().getDanger().getAction());
                    danger.put("PreMessage", dispatchInfo.getOrigin().getDanger().getPreMessage());
                    danger.put("PostMessage", dispatchInfo.getOrigin().getDanger().getPostMessage());
                    danger.put("StartTime", dispatchInfo.getOrigin().getDanger().getStartTime());
                    danger.put("EndTime", dispatchInfo.getOrigin().getDanger().getEndTime());
                    danger.put("AbortTime", dispatchInfo.getOrigin().getDanger().getAbortTime());
                    root.put("danger", danger);
                }
                if (dispatchInfo.getServiceFee() != null) {
                    JSONObject serviceFee = new JSONObject();
                    serviceFee.put("callflag", dispatchInfo.getServiceFee().getCallFlag());
                    serviceFee.put("svc_fee", dispatchInfo.getServiceFee().getServiceFee());
                    serviceFee.put("svc_fee_fail", dispatchInfo.getServiceFee().getServiceFeeFail());
                    serviceFee.put("drv_fee", dispatchInfo.getServiceFee().getDrvFee());
                    serviceFee.put("svc_msg", dispatchInfo.getServiceFee().getServiceFeeMsg());
                    serviceFee.put("drv_msg", dispatchInfo.getServiceFee().getDriverMsg());
                    serviceFee.put("meter_add", dispatchInfo.getServiceFee().getMeterAdd());
                    // The service fee block takes its title from the selected condition's name.
                    serviceFee.put("title", dispatchInfo.getCurrentCondition().getName());
                    root.put("dph_svc", serviceFee);
                }
            } catch (Exception ignored) {
            }
            analysis.put("is_gps_enable", dispatchInfo.isGpsEnable());
            analysis.put("condition_name", dispatchInfo.getCurrentCondition().getName());
            // Both counts fall back to 0 when there is no session state.
            analysis.put("late_cancel_cnt", taxiApp.getSessionState() != null ? taxiApp.getSessionState().getLateCancelCount() : 0);
            analysis.put("no_show_cnt", taxiApp.getSessionState() != null ? taxiApp.getSessionState().getNoShowCount() : 0);
            root.put("analysis", analysis);
            // When the booking JSON is non-empty it is parsed and put under book again, replacing
            // the object stored earlier.
            if (dispatchInfo.getJsonBookInfo() != null && dispatchInfo.getJsonBookInfo().length() > 0) {
                root.put("book", parseJson(dispatchInfo.getJsonBookInfo()));
            }
            if (dispatchInfo.getFixFareRequest() != null) {
                root.put("fixfare_request", dispatchInfo.getFixFareRequest());
            }
            return root;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Serializes each stop in list order into one JSON object; an empty list gives an empty array.
     * addr uses the address text when it is non-empty and the full address otherwise, while
     * display and Full always carry the full address.
     */
    public static JSONArray buildAddressArray(ArrayList<Address> points) throws JSONException {
        JSONArray array = new JSONArray();
        Iterator<Address> iterator = points.iterator();
        while (iterator.hasNext()) {
            Address address = iterator.next();
            JSONObject pointJson = new JSONObject();
            pointJson.put("addr", address.getAddressText().length() > 0 ? address.getAddressText() : address.getFullAddress());
            // Coordinates here are raw doubles, not the six-decimal strings used for the origin in
            // the dispatch block.
            pointJson.put("gpsx", address.getLatLng().longitude);
            pointJson.put("gpsy", address.getLatLng().latitude);
            pointJson.put("display", address.getFullAddress());
            pointJson.put("visible", address.isVisible() ? "1" : "0");
            pointJson.put("navi", address.getNavi());
            pointJson.put("addr_mark", address.getName());
            pointJson.put("addr_desc", address.getDesc());
            pointJson.put("postalCode", address.getPostalCode());
            pointJson.put("number", address.getNumber());
            pointJson.put("desc", address.getDesc());
            pointJson.put("City", address.getCountry());
            pointJson.put("CityArea", address.getDistrict());
            pointJson.put("Street", address.getStreet());
            pointJson.put("Address", address.getAddressText());
            pointJson.put("Full", address.getFullAddress());
            pointJson.put("Precise", address.getPrecise());
            try {
                // Guide, Dph and Danger are serialized with Gson into JSON strings, so they arrive
                // as string values rather than nested objects. Errors in these optional parts are
                // ignored and the point is still added.
                if (address.getGuide() != null && address.getGuide().getGuideUrl().length() > 0) {
                    pointJson.put("guide", new Gson().toJson(address.getGuide()));
                }
                if (address.getDph() != null && address.getDph().getAlert() != null && address.getDph().getAlert().length() > 0) {
                    pointJson.put("dph", new Gson().toJson(address.getDph()));
                }
                if (address.getDanger() != null && address.getDanger().getAction() != null && address.getDanger().getAction().length() > 0) {
                    pointJson.put("danger", new Gson().toJson(address.getDanger()));
                }
            } catch (Exception ignored) {
            }
            array.put(pointJson);
        }
        return array;
    }

    /**
     * Converts a quoted fare into the fixFare object. With a fare present every field is copied
     * and a coupon sub-object is nested. With none, a fixed set of keys is filled with empty
     * strings.
     */
    public static JSONObject buildFareJson(PreFare preFare) throws JSONException {
        JSONObject fareJson = new JSONObject();
        if (preFare != null) {
            fareJson.put("old_fare", preFare.getOldFare());
            fareJson.put("fare", preFare.getFare());
            fareJson.put("dynamic_flag_flag", preFare.getDynamicFlagFlag());
            fareJson.put("dynamic_flag", preFare.getDynamicFlag());
            fareJson.put("dispatch_cond_flag", preFare.getDispatchCondFlag());
            fareJson.put("dispatch_cond", preFare.getDispatchCond());
            fareJson.put("memo", "");
            fareJson.put("need_time", preFare.getNeedTime());
            fareJson.put("toll_fare", preFare.getTollFare());
            fareJson.put("fareid", preFare.getUuid());
            fareJson.put("car_class", preFare.getCarClass());
            fareJson.put("route_min", preFare.getRouteMin());
            fareJson.put("discount_formula", preFare.getDiscountFormula());
            fareJson.put("travel_time", preFare.getTravelTime());
            fareJson.put("travel_length", preFare.getTravelLength());
            fareJson.put("return_trip", preFare.getReturnTrip());
            fareJson.put("discount_mode", preFare.getDiscountMode());
            fareJson.put("raw_fare", preFare.getRawFare());
            fareJson.put("route_api", preFare.getRouteApi());
            fareJson.put("drv_msg", preFare.getDrvMsg());
            fareJson.put("drv_fare", preFare.getDrvFare());
            fareJson.put("fare_lock", preFare.getFareLock());
            fareJson.put("fare_check", preFare.getFareCheck());
            fareJson.put("drv_enter_max", preFare.getDrvEnterMax());
            fareJson.put("discount_flag", preFare.getDiscountFlag());
            fareJson.put("drv_income", preFare.getDrvIncome());
            fareJson.put("isMeterFare", preFare.isMeterFare());
            // The coupon sub-object repeats the fare's dynamic flags alongside its callflag and
            // amount. A failure is logged and only the coupon is left out.
            try {
                JSONObject couponJson = new JSONObject();
                couponJson.put("callflag", preFare.getCallFlag());
                couponJson.put("amt", preFare.getAmt());
                couponJson.put("dynamic_flag", preFare.getDynamicFlag());
                couponJson.put("dynamic_flag_flag", preFare.getDynamicFlagFlag());
                fareJson.put("coupon", couponJson);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else {
            fareJson.put("oldFare", "");
            fareJson.put("fare", "");
            fareJson.put("tollFare", "");
            fareJson.put("discount_formula", "");
            fareJson.put("dynamic_flag_flag", "");
            fareJson.put("dynamic_flag", "");
            fareJson.put("dispatch_cond_flag", "");
            fareJson.put("dispatch_cond", "");
            fareJson.put("uuid", "");
            fareJson.put("memo", "");
            fareJson.put("route_min", "");
            fareJson.put("car_class", "");
            fareJson.put("discount_mode", "");
            fareJson.put("return_trip", "");
            fareJson.put("need_time", "");
            fareJson.put("route_api", "");
            fareJson.put("travel_length", "");
        }
        return fareJson;
    }

    /**
     * Parses a string into a JSONObject and throws JSONException when it is not a JSON object.
     * Callers parse the booking string each time they need it.
     */
    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    /**
     * Runs off the main thread. Only the first DispatchInfo is used. The request is built and
     * posted, the reply's status is checked, and on OK every returned order is created locally. It
     * returns null on an unrecognised status or any exception.
     */
    @Override // android.os.AsyncTask
    public DispatchResult doInBackground(DispatchInfo... dispatchInfos) {
        SimpleHttpClient simpleHttpClient = new SimpleHttpClient();
        DispatchInfo dispatchInfo = dispatchInfos[0];
        // The request is built once and used both for the post and for reading pay details back
        // into each Work.
        JSONObject request = buildDispatchJson(this.app, dispatchInfo, this.carNum);
        request.toString();
        try {
            simpleHttpClient.setUrl("https://cc.dispatch.example/ccapp/cgi/get.do/dispatchV3");
            // The body is sent as one form field named json holding the serialized request.
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", request.toString());
            simpleHttpClient.postForm(form);
            // An I/O or parse failure, or a reply without a status, falls to the catch and returns
            // null.
            JSONObject response = new JSONObject(simpleHttpClient.getResponseBody());
            if ("OK".equals(response.getString("status"))) {
                // Multi-car replies list ids in wid_list, and single replies give work_id. A reply
                // with neither throws and returns null.
                ArrayList<String> workIds = new ArrayList<>(this.carNum);
                JSONArray widList = response.optJSONArray("wid_list");
                if (widList != null) {
                    for (int i = 0; i < widList.length(); i++) {
                        workIds.add(widList.getString(i));
                    }
                } else {
                    workIds.add(response.getString("work_id"));
                }
                // Each work id is handled on its own: a Work is built, cached and persisted, and
                // history is written. A failure in persistence for one id ends the loop through
                // the outer catch.
                for (int workIndex = 0; workIndex < workIds.size(); workIndex++) {
                    String workId = workIds.get(workIndex);
                    Work work = new Work(workId, dispatchInfo);
                    work.getDispatchState().setServicePhone(dispatchInfo.getCurrentCondition().getPhone());
                    work.getDispatchState().setPoint(new ArrayList<>(dispatchInfo.getPoints()));
                    // Pay state is read back from the request just built, so it matches what was
                    // sent. card_no is the encoded number and is empty for non-card payments.
                    JSONObject payJson = request.optJSONObject("pay");
                    if (payJson != null) {
                        work.getPayState().setPayMethod(dispatchInfo.getCurrentPayMethod().getPayUi(), payJson.optString("pay_method_v2", ""));
                        JSONObject ccardJson = request.optJSONObject("ccard");
                        work.getPayState().setCardInfo(ccardJson != null ? ccardJson.optString("card_no", "") : "", dispatchInfo.isCreditCardBonus());
                    }
                    // The agent flag is set only when the agent option is shown and the user
                    // picked "1".
                    if (dispatchInfo.getCurrentCondition().isShowCallCarAgent() && dispatchInfo.getCarCallAgent().equals("1")) {
                        work.getDispatchState().setAgent(true);
                    }
                    // Only the first returned order becomes the app's current work; every order is
                    // cached and stored.
                    if (workIndex == 0) {
                        this.app.setCurrentWork(work);
                    }
                    this.app.getWorkCache().put(workId, work);
                    // Each work gets its own tracker, which is opened, used for one save and
                    // closed.
                    WorkTracker workTracker = new WorkTracker(this.app);
                    workTracker.open();
                    workTracker.save(work);
                    workTracker.close();
                    // The history label defaults to the pay method's title. Card payments replace
                    // it with a card-based label below, and signing modes "2" and "3" use fixed
                    // labels.
                    String payMethodLabel = dispatchInfo.getCurrentPayMethod().getTitle();
                    if (dispatchInfo.getCurrentPayMethod().getPayUi() == 1) {
                        // For pay UI 1 the selected card must be non-null here.
                        PayCardBean creditCard = dispatchInfo.getCreditCard();
                        String cardType = creditCard.getCardType();
                        int cardKind;
                        switch (cardType) {
                            case "MASTER":
                                cardKind = 0;
                                break;
                            case "AE":
                                cardKind = 3;
                                break;
                            case "JCB":
                                cardKind = 2;
                                break;
                            case "VISA":
                                cardKind = 1;
                                break;
                            case "ANDROIDPAY":
                                cardKind = 4;
                                break;
                            case "ThirdPay":
                                cardKind = 5;
                                break;
                            default:
                                cardKind = -1;
                                break;
                        }
                        // Standard cards show the memo, or the bank name when there is no memo,
                        // plus the last 4 digits; bank "B" with a card ending 1234 gives "B-1234".
                        // AE uses the last 5 digits, device wallets the card number field, and
                        // ThirdPay the memo. Unknown types keep the pay method's title.
                        if (cardKind == 0 || cardKind == 1 || cardKind == 2) {
                            payMethodLabel = String.format("%s-%s", (creditCard.getMemoInfo() == null || creditCard.getMemoInfo().length() == 0) ? creditCard.getBankName() : creditCard.getMemoInfo(), creditCard.getCardNum().substring(creditCard.getCardNum().length() - 4));
                        } else if (cardKind == 3) {
                            payMethodLabel = String.format("%s-%s", (creditCard.getMemoInfo() == null || creditCard.getMemoInfo().length() == 0) ? creditCard.getBankName() : creditCard.getMemoInfo(), creditCard.getCardNum().substring(creditCard.getCardNum().length() - 5));
                        } else if (cardKind == 4) {
                            payMethodLabel = creditCard.getCardNum();
                        } else if (cardKind == 5) {
                            payMethodLabel = creditCard.getMemoInfo();
                        }
                    } else if (dispatchInfo.getCurrentPayMethod().getPayUi() == 4 && dispatchInfo.getSigning().getMode().equals("2")) {
                        payMethodLabel = "儲值型簽單";
                    } else if (dispatchInfo.getCurrentPayMethod().getPayUi() == 4 && dispatchInfo.getSigning().getMode().equals("3")) {
                        payMethodLabel = "即付型簽單";
                    }
                    HistoryDao historyDao = new HistoryDao(this.app);
                    historyDao.open();
                    try {
                        // The specific-driver flag is 1 whenever the extras hold a non-empty
                        // driver_mid, regardless of the extras' time.
                        History history = new History(workId, dispatchInfo.getPoints(), TaxiUtils.joinCannedMessages(dispatchInfo.getDriverText()), dispatchInfo.getExtraMessage(), 0, payMethodLabel, dispatchInfo.getCurrentCondition().getPhone(), (this.app.getExtras() != null && this.app.getExtras().containsKey("driver_mid") && this.app.getExtras().getString("driver_mid", "").length() > 0) ? 1 : 0, 0, dispatchInfo.getTip());
                        historyDao.insert(history);
                        // Each stop updates the existing address-history entry with the same full
                        // address, or saves a new one. Only the first stop, the origin, is saved
                        // with the driver text and extra message.
                        for (int pointIndex = 0; pointIndex < dispatchInfo.getPoints().size(); pointIndex++) {
                            AddressHistoryDao addressHistoryDao = new AddressHistoryDao(this.app);
                            addressHistoryDao.open();
                            if (addressHistoryDao.existsByFullAddress(dispatchInfo.getPoints().get(pointIndex).getFullAddress())) {
                                addressHistoryDao.update(dispatchInfo.getPoints().get(pointIndex));
                            } else {
                                addressHistoryDao.save(dispatchInfo.getPoints().get(pointIndex), pointIndex == 0 ? TaxiUtils.joinCannedMessages(dispatchInfo.getDriverText()) : "", pointIndex == 0 ? dispatchInfo.getExtraMessage() : "");
                            }
                            addressHistoryDao.close();
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    // The history store is closed after the insert and address updates, including
                    // when the catch has run.
                    historyDao.close();
                }
                return new DispatchResult(true, workIds, "", false);
            }
            if ("ERR".equals(response.getString("status"))) {
                // ERR returns a failure with the server's message and no work ids.
                return new DispatchResult(false, null, response.optString("msg", ""), false);
            }
            if ("DUAL_WID".equals(response.getString("status"))) {
                // DUAL_WID returns a failure with dual set, so callers can tell it apart from ERR.
                return new DispatchResult(false, null, response.optString("msg", ""), true);
            }
            // Any other status is logged with the server's msg, or "(null)" when absent, and
            // returns null, which the callback must handle.
            ErrorLogger.logEvent(new Exception(), "dispatch", response.optString("msg", "(null)"));
            return null;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Runs on the main thread after doInBackground. It passes the result, which may be null, to
     * the listener when one was given.
     */
    @Override // android.os.AsyncTask
    public void onPostExecute(DispatchResult dispatchResult) {
        super.onPostExecute(dispatchResult);
        if (this.listener != null) {
            this.listener.onResult(dispatchResult);
        }
    }
}
