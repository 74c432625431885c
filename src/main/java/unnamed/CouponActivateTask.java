package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Redeems a coupon (promo) code typed by the member. Parameters: the code, then the latitude and
 * longitude of the member's last known location. The listener gets the reply body (IsOk,
 * PromoCodeType, Message, PromoUrl), or "" when there was no reply.
 */
public class CouponActivateTask extends AsyncTask<String, Void, String> {
    public TaxiApp app;
    public ResponseListener listener;

    public CouponActivateTask(TaxiApp app, ResponseListener listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    public String doInBackground(String... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("AppType", app.getString(R.string.appTypeNew));
            json.put("Phone", app.getPhone());
            json.put("OsType", "android");
            json.put("PromoCode", params[0]);
            json.put("Lat", params[1]);
            json.put("Lng", params[2]);

            httpClient.setUrl("https://ads-mgm.cabservice.example/api/promocode");
            httpClient.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            return httpClient.getResponseBody();
        } catch (Exception e) {
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return "";
    }

    @Override
    public void onPostExecute(String response) {
        super.onPostExecute(response);
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
