/*
 * Cancels a work order on a background thread and passes the parsed status and message to a
 * callback on the UI thread. doInBackground builds a JSON body with the work id, device data, last
 * known location and current time. When confirm equals confirmValue, it also attaches a credit
 * card, taken from the recently used card or the default card. On an "OK" status the work is
 * removed from the local tracker and the app's work cache. Any exception is logged and produces a
 * null result.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.airporttaxi.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class CancelWorkTask extends AsyncTask<String, Void, CancelWorkTask.CancelResult> {
    public TaxiApp app;
    public Context context;
    public ResultCallback<CancelResult> callback;
    /**
     * Value of the confirm parameter that causes card data to be attached to the request.
     */
    public static String confirmValue = "1";

    public CancelWorkTask(TaxiApp app, Context context, ResultCallback<CancelResult> callback) {
        this.app = app;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public CancelResult doInBackground(String... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        String workId = params[0];
        // Parameters are the work id, then optional confirm and penalty flag. The penalty flag is
        // read only when exactly three are given, so ("123", "1") sends confirm "1" and
        // penalty_flag "".
        String confirm = params.length > 1 ? params[1] : "";
        String penaltyFlag = params.length == 3 ? params[2] : "";
        try {
            JSONObject requestBody = new JSONObject();

            // US symbols keep a '.' decimal separator in any locale, so a longitude of 121.5 is
            // sent as "121.500000".
            NumberFormat nf = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US));
            // 取得目前裝置位置
            Location myLocation = TaxiUtils.getLastKnownLocation(app);
            requestBody.put("work_id", workId);
            requestBody.put("source", app.getString(R.string.appTypeNew));
            requestBody.put("os_type", "android");
            requestBody.put(
                    "phone",
                    app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("phone", ""));
            requestBody.put("uuid", app.getUuid());
            // Without a known location, both coordinates are sent as empty strings.
            requestBody.put("user_x", myLocation != null ? nf.format(myLocation.getLongitude()) : "");
            requestBody.put("user_y", myLocation != null ? nf.format(myLocation.getLatitude()) : "");
            requestBody.put(
                    "user_gps_dt",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN)
                            .format(new Date(System.currentTimeMillis()))
            );
            // JSONObject.put replaces existing keys, so these repeated keys keep their last values
            // and "phone" ends up as app.getPhone().
            requestBody.put("source", app.getString(R.string.appTypeNew));
            requestBody.put("os_type", "android");
            requestBody.put("phone", app.getPhone());
            requestBody.put("uuid", app.getUuid());

            if (confirmValue.equals(confirm)) {
                String recentCardId = context.getSharedPreferences("BusSetting", Context.MODE_PRIVATE)
                        .getString("recentUsedCard", "");
                PayCardStore store = new PayCardStore(context);
                store.open();

                ArrayList<String> allowPayCardType = new ArrayList<>();
                allowPayCardType.add("creditcard");

                PayCardBean defaultCardBean =
                        store.findCardByTypes(recentCardId, allowPayCardType);
                // The default card is used when the recent card is not found among credit cards or
                // has filter mode 8.
                if (defaultCardBean == null
                        || defaultCardBean.getFilterMode() == 8) {
                    defaultCardBean = TaxiUtils.loadDefaultCard(context, allowPayCardType);
                }
                if (defaultCardBean != null) {
                    String cardNum = defaultCardBean.getCardNum();
                    JSONObject ccardObject = new JSONObject();
                    ccardObject.put("card_no", defaultCardBean.getEncodeNum()); // encode card no
                    // Sends the last four digits, or the last five for card type "AE", so a
                    // 16-digit number yields substring(12). A number shorter than six characters
                    // throws here and ends in the null result.
                    ccardObject.put(
                            "card_no_4",
                            cardNum.substring(
                                    cardNum.length() - ("AE".equals(defaultCardBean.getCardType()) ? 5 : 4)
                            ));
                    ccardObject.put("card_no_6", cardNum.substring(0, 6));
                    ccardObject.put("card_type", defaultCardBean.getCardType());
                    ccardObject.put("cc_reward", "");
                    ccardObject.put("cc_key", defaultCardBean.getCardKey());
                    ccardObject.put("cc_token", defaultCardBean.getCardToken());

                    ccardObject.put("cc_gw", "tappay");
                    requestBody.put("ccard", ccardObject);
                }
            }

            requestBody.put("confirm", confirm); // 是否確定取消
            requestBody.put("penalty_flag", penaltyFlag); // 欠費是否取消
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", requestBody.toString());

            httpClient.setUrl("https://cc.taxi-service.example/ccapp/cgi/get.do/widCancelV1");
            httpClient.postForm(form);
            // A non-JSON response throws, which is logged and produces null.
            JSONObject responseObject = new JSONObject(httpClient.getResponseBody());
            CancelResult result = new CancelResult(responseObject);
            // Local records are cleared only after the server reports "OK".
            if ("OK".equals(result.getStatus())) {
                WorkTracker tracker = new WorkTracker(app);
                tracker.open();
                tracker.removeWork(workId);
                tracker.close();
                app.getWorkCache().remove(workId);
            }
            return result;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(CancelResult cancelResult) {
        super.onPostExecute(cancelResult);
        if (callback != null) {
            try {
                // If the callback throws, the error is logged and the callback is called a second
                // time with null.
                callback.onResult(cancelResult);
            } catch (Exception e) {
                ErrorLogger.log(e);
                callback.onResult(null);
            }
        }
    }

    /**
     * Inner (non-static) result holder. optString yields "" when "status" or "msg" is absent, so
     * the getters return "" rather than null.
     */
    public class CancelResult {
        public String status = "";
        public String message = "";

        public String getMessage() {
            return message;
        }

        public String getStatus() {
            return status;
        }

        public CancelResult() {
        }

        public CancelResult(JSONObject response) {
            this();
            status = response.optString("status");
            message = response.optString("msg");
        }
    }
}
