/*
 * Looks up a fixed-fare record by id on a background thread and delivers it as a PreFare.
 * doInBackground POSTs {"fareid": ...} as JSON and reads the "request" and "response" objects from
 * the reply. It builds the PreFare from "response", then copies trip settings and optional coupon
 * data from "request". Any exception yields null. A task that was cancelled never reaches the
 * callback.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.PreFare;
import com.obtetec.util.MapApiType;

import org.json.JSONObject;

public class FareTask extends AsyncTask<String, Void, PreFare> {
    public TaxiApp app;
    public AddressLookupCallback<PreFare> callback;

    public boolean cancelled;

    public FareTask(TaxiApp app, AddressLookupCallback<PreFare> callback){
        this.app = app;
        this.callback = callback;
    }

    @Override
    public PreFare doInBackground(String... strings) {
        SimpleHttpClient http = new SimpleHttpClient();
        try {
            // The first argument is required; with none, the index throws and the task returns
            // null.
            String fareid = strings[0];

            JSONObject body = new JSONObject();
            body.put("fareid", fareid);

            http.setUrl("https://fare.fleet.example/api/v3.0/fixfare/getfareinfo");
            http.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

            // No HTTP status check: any body is parsed, and a missing "request" or "response"
            // throws, so the task returns null.
            JSONObject fareInfoResponse = new JSONObject(http.getResponseBody());
            JSONObject fareInfoRequest = fareInfoResponse.getJSONObject("request");
            MapApiType mapApiType;
            // "google" selects google and any other value, "here" included, selects here; a
            // missing "route_api" throws and the task returns null.
            switch (fareInfoRequest.getString("route_api")) {
                case "google":
                    mapApiType = MapApiType.google;
                    break;
                case "here":
                default:
                    mapApiType = MapApiType.here;
                    break;
            }

            JSONObject fareInfoResult = fareInfoResponse.getJSONObject("response");
            PreFare preFare = new PreFare(fareInfoResult, mapApiType, null);
            JSONObject coupon = fareInfoRequest.optJSONObject("coupon");
            // These four keys are required, and a missing one throws and discards the whole
            // PreFare; "discount_formula" is optional and defaults to "".
            preFare.setCarClass(fareInfoRequest.getString("car_class"));
            preFare.setDiscountMode(fareInfoRequest.getString("discount_mode"));
            preFare.setReturnTrip(fareInfoRequest.getString("return_trip"));
            preFare.setNeedTime(fareInfoRequest.getString("need_time"));
            preFare.setDiscountFormula(fareInfoRequest.optString("discount_formula", ""));
            // Without a coupon, callflag and amt are set to "" rather than left unset; with a
            // coupon, both keys are required.
            if (coupon != null) {
                preFare.setCallFlag(coupon.getString("callflag"));
                preFare.setAmt(coupon.getString("amt"));
            } else {
                preFare.setCallFlag("");
                preFare.setAmt("");
            }
            return preFare;
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(PreFare preFare) {
        // Once onCancelled has set the flag, the result is dropped and the callback is not
        // invoked.
        if (cancelled)
            return;
        super.onPostExecute(preFare);
        if (callback != null)
            callback.onResult(preFare);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // AsyncTask runs onCancelled and onPostExecute on the main thread, so this plain field is
        // read and written on one thread.
        cancelled = true;
    }
}
