/*
 * Logs a user in over HTTP and turns the reply into app state. doInBackground builds a JSON
 * request from app state and the "PickTeam" preferences, posts it, and yields the server reply, a
 * saved reply or null, which onPostExecute hands to the callback. handleLoginResponse installs
 * beans from an OK reply and writes login_version, version_info and first_register back to the
 * same preferences the next request reads. startPostLoginLoads fills member info and starts the
 * background loaders.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class LoginTask
        extends AsyncTaskBase<String, Void, JSONObject> {
    public ResultCallback<JSONObject> callback;
    public TaxiApp app;

    public LoginTask(TaxiApp app, ResultCallback<JSONObject> callback) {
        this.app = app;
        this.callback = callback;
    }

    /**
     * Returns "success" for status OK, the server's "code" for any other status, and "unknow" when
     * any step throws, after logging the exception; for example {"status":"ERR","code":"199"}
     * stores an ErrorBean and returns "199".
     */
    public static String handleLoginResponse(final Activity activity, JSONObject response) {

        // This line sits outside the try, so an application context that is not a TaxiApp throws
        // to the caller instead of yielding "unknow".
        TaxiApp app = (TaxiApp) activity.getApplicationContext();
        try {
            if ("OK".equals(response.getString("status"))) {
                SharedPreferences prefs = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
                // If any constructor or setter here throws, control jumps to the catch and returns
                // "unknow", and the setters that already ran stay applied.
                app.setAppStrings(new MemberInfo(app.getResources(), response));
                app.setSettingsStore(new AppConfigBean(response));
                app.setMemberInfo(new AppConfig(response));
                app.setMapSettings(new UserBean(response));
                app.setSessionState(new SettingsBean(response));
                app.setTripState(new NotificationBean(response));

                PayMethod2.syncAllPayments(activity);

                String phone = app.getAppStrings().getPhone();
                String password = app.getAppStrings().getPassword();
                String group = app.getAppStrings().getGroup();

                // Guests skip persistence, so the stored phone, password, group and login data
                // keep the values from the last non-guest login.
                if (!app.getAppStrings().isGuest()) {
                    // A missing login_version or version_info throws before apply, so nothing from
                    // this chain is saved; the saved login_version is what doInBackground sends
                    // next time for the same phone.
                    prefs.edit().putString("phone", phone).putString("password", password).putString("group", group).
                            putString("login_json", response.toString()).
                            putString("login_version", response.getString("login_version")).
                            putString("version_info", response.getJSONObject("version_info").toString()).apply();
                }

                // first_register reads true until the first OK login clears it; while it is true,
                // doInBackground adds refer_json for non-guests.
                if (app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getBoolean("first_register", true)) {
                    app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putBoolean("first_register", false).apply();
                }


                return "success";
            } else {
                // For a non-OK reply the ErrorBean is stored; if the "code" field is missing,
                // getString throws and the method returns "unknow".
                app.setLoginSettings(new ErrorBean(response));

                return response.getString("code");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return "unknow";
    }

    /**
     * Only callcar builds copy call-car info, services and businesses from requestInfo into member
     * info; every build then stores the phone, starts the loaders and calls setReady.
     */
    public static void startPostLoginLoads(final TaxiApp app, RequestHelper.RequestInfo requestInfo) {
        if (TaxiApp.isCallcarApp()) {
            app.getMemberInfo()
              .applyCallCarInfo(requestInfo.getCallCarInfo(), null);
            app.getMemberInfo()
              .setServices(RequestHelper.toServices(app, requestInfo.getServices()));
            app.getMemberInfo()
              .setBusinesses(RequestHelper.toBusinesses(app, requestInfo.getBusinesses()));
        }

        Preferences.getInstance().put("phone", app.getPhone());

        // The car, route, fare and canned-message loaders share this five-thread pool and can run
        // together; the coupon, notice, promo, email-check and history tasks each get their own
        // single-thread executor.
        ExecutorService executorService = Executors.newFixedThreadPool(5);

        CouponLoader couponLoader = new CouponLoader(app, new ResultCallback<ArrayList<PayCouponBean>>() {
            @Override
            public void onResult(ArrayList<PayCouponBean> coupons) {
                app.setPayCoupons(coupons);
            }
        });
        couponLoader.executeOnExecutor(Executors
                .newSingleThreadExecutor(), new CouponLoader.CouponRequest[] {couponLoader.new CouponRequest("", "D", "0")});

        (new CarLoader(app)).executeOnExecutor(executorService, new Void[0]);
        (new RouteLoader(app)).executeOnExecutor(executorService, new Void[0]);
        (new FareLoader(app)).executeOnExecutor(executorService, new Void[0]);
        (new DriverCannedMessagesTask(app)).executeOnExecutor(executorService, new Void[0]);

        (new NoticeLoader(app)).executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
        (new PromoLoader(app)).executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);

        (new CheckEmailTask(app, null)).executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
        (new HistoryLoader(app)).executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);

        ChatRingManager.getInstance();

        app.setReady();
    }

    /**
     * params[0] is the phone and params[1] the password; with fewer than two params this throws
     * and control goes to the catch fallback.
     */
    @Override
    public JSONObject doInBackground(String... params) {

        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            // A missing uuid is only logged and the request is still sent; any error in this check
            // is swallowed.
            if(app.getUuid() == null || app.getUuid().length() == 0){
                ErrorLogger.log( new RuntimeException("uuid_empty"));
            }
        }catch (Exception e) {
        }

        try {
            String phone = params[0];
            String password = params[1];
            String loginVersion = "";

            // login_version is sent only when the phone is non-empty and equals the app's stored
            // phone, so one account's saved version is never sent for another account.
            if ((phone.length() > 0) && (phone.equals(this.app.getPhone()))) {
                SharedPreferences prefs = this.app.getSharedPreferences("PickTeam",Context.MODE_PRIVATE);
                loginVersion = prefs.getString("login_version", "");
            }

            JSONObject request = new JSONObject();
            request.put("lang", "");
            request.put("group", this.app.getAppStrings().getGroup());
            request.put("uuid", this.app.getUuid());
            request.put("source", this.app.getString(R.string.appTypeNew));
            request.put("packid", "pack");
            // This field carries the phone as shiftCharsToLetters output, while refer_json below
            // carries it unchanged as memid.
            request.put("encode_phone", TaxiApp.shiftCharsToLetters(phone));
            request.put("enterprise_id", this.app.getAppStrings().getEnterpriseId());
            request.put("password", password);
            request.put("os_type", "android");
            request.put("deviceToken", this.app.getPushToken());     // push token
            request.put("tokenFcm", this.app.getPushToken());         // fcm token
            request.put("version", String.valueOf(this.app.getVersionCode()));
            request.put("login_version", loginVersion);
            request.put("login_name", this.app.getVersionName());

            String versionInfoJson = this.app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("version_info", "{}");
            request.put("version_info", new JSONObject(versionInfoJson));
            // device_uuid comes from the stored "uuid" preference, which is separate from
            // app.getUuid(), sent as "uuid" above.
            request.put("device_uuid", this.app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("uuid", ""));

            if(app.getUserKey() != null) {
                request.put("idtrace", this.app.getUserKey());
            }else{
                request.put("idtrace", "");
            }

            // refer_json is sent only on the first login of a non-guest, while first_register is
            // still true.
            if (this.app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getBoolean("first_register", true) && !this.app.getAppStrings().isGuest()) {
                JSONObject jsonRegister = new JSONObject();
                jsonRegister.put("memid", phone);
                jsonRegister.put("OS", "android");
                jsonRegister.put("appType", this.app.getString(R.string.appTypeNew));
                jsonRegister.put("fcmToken", this.app.getPushToken());
                jsonRegister.put("appver", String.valueOf(this.app.getVersionCode()));
                jsonRegister.put("activityId", this.app.getTripState().getActivityId());
                jsonRegister.put("pushTitle", this.app.getTripState().getFirstLoginPushTitle());
                jsonRegister.put("pushMsg", this.app.getTripState().getFirstLoginPushMsg());
                jsonRegister.put("recommandCode", this.app.getTripState().getFirstLoginRecommendCode());
                request.put("refer_json", jsonRegister);
            }

            JSONObject memberJson = new JSONObject();
            memberJson.put("name", this.app.getAppStrings().getName());
            memberJson.put("fm_name", this.app.getAppStrings().getFmName());
            memberJson.put("sex", this.app.getAppStrings().getSex());
            memberJson.put("month_of_birth", this.app.getAppStrings().getMonthOfBirth());
            memberJson.put("year_of_birth", this.app.getAppStrings().getYearOfBirth());
            // With org.json, putting null removes the key, so "addrs" is left out of the object
            // that is sent.
            memberJson.put("addrs", null);
            request.put("upd_mem_info", memberJson);

            HashMap<String, String> form = new HashMap<String, String>(1);
            form.put("json", request.toString());
            final String url = "https://api.taxi.example/ccapp/cgi/get.do/packLoginV4";

            httpClient.setUrl(url);
            httpClient.postForm(form);

            // A null or empty body returns null at once, without trying the saved-reply fallback.
            if (httpClient.getResponseBody() != null &&
                    !httpClient.getResponseBody().isEmpty()) {

                JSONObject response = new JSONObject(httpClient.getResponseBody());

                // Status OK, or ERR with code 198, 199 or 299, is returned as received; any other
                // reply, such as ERR with code 100, falls through to the saved-reply path below.
                if ("OK".equals(response.getString("status")) ||
                        (("ERR".equals(response.getString("status"))) && (
                                ("198".equals(response.getString("code"))) ||
                                        ("199".equals(response.getString("code"))) ||
                                        ("299".equals(response.getString("code")))))) {
                    return response;
                }

                // 使用上次登入回應
                ConnectivityManager manager = (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The reply saved under "loginJson" is returned only when there is a connected
                // active network; its empty default fails to parse, which lands in the catch, and
                // without a connection the method ends at the final return null.
                if ((manager != null) && (manager.getActiveNetworkInfo().isConnected())) {
                    String savedLoginJson = this.app.getSharedPreferences("loginJson", Context.MODE_PRIVATE).getString("loginJson", "");
                    return new JSONObject(savedLoginJson);

                }
            }else{  // 伺服器回應空資料
                return null;
            }
        } catch (Exception e) {
            // Any failure in building, posting or parsing ends up here and retries the saved-reply
            // read; if that fails again, the error is ignored and null is returned.
            try {
                ConnectivityManager manager = (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
                if ((manager != null) && (manager.getActiveNetworkInfo().isConnected())) {
                    String savedLoginJson = this.app.getSharedPreferences("loginJson", Context.MODE_PRIVATE).getString("loginJson", "");
                    return new JSONObject(savedLoginJson);
                }
            }catch (Exception ignored){}
        }

        return null;
    }

    /**
     * The callback runs after the base class's onPostExecute and must accept a null result.
     */
    @Override
    public void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        this.callback.onResult(result);
    }
}
