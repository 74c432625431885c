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

    public LoginTask(TaxiApp paramContext, ResultCallback<JSONObject> paramResultCallback) {
        this.app = paramContext;
        this.callback = paramResultCallback;
    }

    public static String handleLoginResponse(final Activity activity, JSONObject response) {

        TaxiApp localTaxiApp = (TaxiApp) activity.getApplicationContext();
        try {
            if ("OK".equals(response.getString("status"))) {
                SharedPreferences pSharedPreferences = localTaxiApp.getSharedPreferences("PickTeam", 0);
                localTaxiApp.setAppStrings(new MemberInfo(localTaxiApp.getResources(), response));
                localTaxiApp.setSettingsStore(new AppConfigBean(response));
                localTaxiApp.setMemberInfo(new AppConfig(response));
                localTaxiApp.setMapSettings(new UserBean(response));
                localTaxiApp.setSessionState(new SettingsBean(response));
                localTaxiApp.setTripState(new NotificationBean(response));

                PayMethod2.syncAllPayments(activity);

                String s1 = localTaxiApp.getAppStrings().getPhone();
                String s2 = localTaxiApp.getAppStrings().getPassword();
                String s3 = localTaxiApp.getAppStrings().getGroup();

                if (!localTaxiApp.getAppStrings().isGuest()) {
                    pSharedPreferences.edit().putString("phone", s1).putString("password", s2).putString("group", s3).
                            putString("login_json", response.toString()).
                            putString("login_version", response.getString("login_version")).
                            putString("version_info", response.getJSONObject("version_info").toString()).apply();
                }

                if (localTaxiApp.getSharedPreferences("PickTeam", 0).getBoolean("first_register", true)) {
                    localTaxiApp.getSharedPreferences("PickTeam", 0).edit().putBoolean("first_register", false).apply();
                }


                return "success";
            } else {
                localTaxiApp.setLoginSettings(new ErrorBean(response));

                return response.getString("code");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return "unknow";
    }

    public static void startPostLoginLoads(final TaxiApp app, RequestHelper.RequestInfo paramRequestInfo) {
        if (TaxiApp.isCallcarApp()) {
            app.getMemberInfo()
              .applyCallCarInfo(paramRequestInfo.getCallCarInfo(), null);
            app.getMemberInfo()
              .setServices(RequestHelper.toServices(app, paramRequestInfo.getServices()));
            app.getMemberInfo()
              .setBusinesses(RequestHelper.toBusinesses(app, paramRequestInfo.getBusinesses()));
        }

        Preferences.getInstance().put("phone", app.getAppSecondLabel());

        ExecutorService executorService = Executors.newFixedThreadPool(5);

        CouponLoader couponLoader = new CouponLoader(app, new ResultCallback<ArrayList<PayCouponBean>>() {
            @Override
            public void onResult(ArrayList<PayCouponBean> paramAnonymousArrayList) {
                app.setPayCoupons(paramAnonymousArrayList);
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

    @Override
    public JSONObject doInBackground(String... params) {

        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            if(app.getUuid() == null || app.getUuid().length() == 0){
                ErrorLogger.log( new RuntimeException("uuid_empty"));
            }
        }catch (Exception e) {
        }

        try {
            String phone = params[0];
            String password = params[1];
            String vstr = "";

            if ((phone.length() > 0) && (phone.equals(this.app.getAppSecondLabel()))) {
                SharedPreferences pSharedPreferences = this.app.getSharedPreferences("PickTeam",0);
                vstr = pSharedPreferences.getString("login_version", "");
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("lang", "");
            jsonObj.put("group", this.app.getAppStrings().getGroup());
            jsonObj.put("uuid", this.app.getUuid());
            jsonObj.put("source", this.app.getString(R.string.appTypeNew));
            jsonObj.put("packid", "pack");
            jsonObj.put("encode_phone", TaxiApp.shiftCharsToLetters(phone));
            jsonObj.put("enterprise_id", this.app.getAppStrings().getEnterpriseId());
            jsonObj.put("password", password);
            jsonObj.put("os_type", "android");
            jsonObj.put("deviceToken", this.app.getPushToken());     // push token
            jsonObj.put("tokenFcm", this.app.getPushToken());         // fcm token
            jsonObj.put("version", String.valueOf(this.app.getVersionCode()));
            jsonObj.put("login_version", vstr);
            jsonObj.put("login_name", this.app.getVersionName());

            String vJSONStr = this.app.getSharedPreferences("PickTeam", 0).getString("version_info", "{}");
            jsonObj.put("version_info", new JSONObject(vJSONStr));
            jsonObj.put("device_uuid", this.app.getSharedPreferences("PickTeam", 0).getString("uuid", ""));

            if(app.getUserKey() != null) {
                jsonObj.put("idtrace", this.app.getUserKey());
            }else{
                jsonObj.put("idtrace", "");
            }

            if (this.app.getSharedPreferences("PickTeam", 0).getBoolean("first_register", true) && !this.app.getAppStrings().isGuest()) {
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
                jsonObj.put("refer_json", jsonRegister);
            }

            JSONObject jsonmember = new JSONObject();
            jsonmember.put("name", this.app.getAppStrings().getName());
            jsonmember.put("fm_name", this.app.getAppStrings().getFmName());
            jsonmember.put("sex", this.app.getAppStrings().getSex());
            jsonmember.put("month_of_birth", this.app.getAppStrings().getMonthOfBirth());
            jsonmember.put("year_of_birth", this.app.getAppStrings().getYearOfBirth());
            jsonmember.put("addrs", null);
            jsonObj.put("upd_mem_info", jsonmember);

            HashMap<String, String> entity = new HashMap<String, String>(1);
            entity.put("json", jsonObj.toString());
            final String url = "https://api.taxi.example/ccapp/cgi/get.do/packLoginV4";

            httpClient.setUrl(url);
            httpClient.postForm(entity);

            if (httpClient.getResponseBody() != null &&
                    !httpClient.getResponseBody().isEmpty()) {

                String vResponseBody = httpClient.getResponseBody();
                JSONObject response = new JSONObject(vResponseBody);

                if ("OK".equals(response.getString("status")) ||
                        (("ERR".equals(response.getString("status"))) && (
                                ("198".equals(response.getString("code"))) ||
                                        ("199".equals(response.getString("code"))) ||
                                        ("299".equals(response.getString("code")))))) {
                    return response;
                }

                // 使用上次登入回應
                ConnectivityManager manager = (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
                if ((manager != null) && (manager.getActiveNetworkInfo().isConnected())) {
                    vJSONStr = this.app.getSharedPreferences("loginJson", 0).getString("loginJson", "");
                    return new JSONObject(vJSONStr);

                }
            }else{  // 伺服器回應空資料
                return null;
            }
        } catch (Exception e2) {
            try {
                ConnectivityManager manager = (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
                if ((manager != null) && (manager.getActiveNetworkInfo().isConnected())) {
                    String vJSONStr = this.app.getSharedPreferences("loginJson", 0).getString("loginJson", "");
                    return new JSONObject(vJSONStr);
                }
            }catch (Exception e1){}
        }

        return null;
    }

    @Override
    public void onPostExecute(JSONObject jObject) {
        super.onPostExecute(jObject);
        this.callback.onResult(jObject);
    }
}
