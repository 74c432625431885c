/*
 * Books a fare with one background HTTP call. doInBackground turns a FareBookingParams into a JSON
 * body, posts it, and maps the reply to a BookingResult, which onPostExecute hands to the
 * callback. A reply carrying Msg, or any exception, yields null instead of a result. In the Msg
 * case the text is first stored through the app's strings so the UI can show it.
 */
package com.obtetec.GetTaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.ResultCallback;
import unnamed.SimpleHttpClient;

public class DoBooking extends AsyncTask<DoBooking.FareBookingParams, Void, DoBooking.BookingResult> {

    public TaxiApp app;
    /**
     * May be null, in which case onPostExecute drops the result.
     */
    public ResultCallback<BookingResult> callback;

    public DoBooking(TaxiApp app, ResultCallback<BookingResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public BookingResult doInBackground(FareBookingParams... p) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            // Only the first element is read. Calling execute with no arguments makes p[0] throw,
            // and the catch below turns that into a null result.
            FareBookingParams params = p[0];
            JSONObject json = new JSONObject();
            json.put("FareId", FareBookingParams.getFareId(params));
            json.put("Phone", app.getPhone());
            json.put("User", FareBookingParams.getUser(params));
            // An empty customer phone falls back to the account phone in the call-car build and to
            // an empty string otherwise. A non-empty one is sent as given, and a null one throws
            // on isEmpty and ends in null.
            json.put("CustomerPhone", (FareBookingParams.getCustomerPhone(params).isEmpty()) ? (TaxiApp.isCallcarApp()) ? app.getAccount().getPhone() : "" : FareBookingParams.getCustomerPhone(params));
            httpClient.setUrl("https://booking-api.example/api/v8.0/appcreateorder");
            httpClient.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            JSONObject jsonResult = new JSONObject(httpClient.getResponseBody());
            // Msg is treated as a server-side rejection. Its text is kept as the error message,
            // and the callback sees null, just as for a transport failure.
            if (jsonResult.has("Msg")) {
                app.getAppStrings().setErrorMessage(jsonResult.optString("Msg"));
                return null;
            } else {
                // The opt getters fill absent keys with false, empty string or 0, so a reply
                // without IsOK gives success false rather than an exception.
                return new BookingResult(jsonResult.optBoolean("IsOK"), jsonResult.optString("Type"), jsonResult.optInt("Id"), jsonResult.optString("WorkOrderId"), jsonResult.optJSONObject("alert"));
            }
        } catch (Exception e) {
            // The URL and whatever body arrived are logged, which helps tell a network failure
            // from an unparsable reply.
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(BookingResult result) {
        super.onPostExecute(result);

        if (this.callback != null) {
            callback.onResult(result);
        }
    }

    public class BookingResult {

        public boolean success = false;
        public String type = "";
        public int id = 0;
        public String workOrderId = "";
        public Alert alert = null;

        public BookingResult() {
            //Do Nothing.
        }

        public Alert getAlert() {
            return this.alert;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Always builds an Alert, even from a null jsonAlert, so getAlert on a result made here
         * returns an Alert whose texts default to empty.
         */
        public BookingResult(boolean success, String type, int id, String workOrderId, JSONObject jsonAlert) {
            this();
            this.success = success;
            this.type = type;
            this.id = id;
            this.workOrderId = workOrderId;
            // Alert 為 optional field，null檢查在 Alert 的 Constructor 進行
            this.alert = new Alert(jsonAlert);
        }

    }

    public class FareBookingParams {
        public String fareId;
        public String user;
        public String customerPhone;

        public FareBookingParams(String fareId, String user, String customerPhone) {
            this.fareId = fareId;
            this.user = user;
            this.customerPhone = customerPhone;
        }

        public static String getFareId(FareBookingParams p) {
            return p.fareId;
        }

        public static String getUser(FareBookingParams p) {
            return p.user;
        }

        public static String getCustomerPhone(FareBookingParams p) {
            return p.customerPhone;
        }
    }

    public class Alert implements Serializable{

        private String message = "";
        private String buttonText = "";
        private String action = "";

        public Alert() {
            //don't do anything
        }

        public Alert(JSONObject jsonAlert) {
            this();
            if (jsonAlert != null) {
                // optString gives an empty string for a missing key, so each field stays non-null.
                this.message = jsonAlert.optString("Message");
                this.buttonText = jsonAlert.optString("ButtonText");
                this.action = jsonAlert.optString("Action");
            }
        }

        public String getAction(){
            return this.action;
        }

        public String getButtonText(){
            return this.buttonText;
        }

        public String getMessage(){
            return this.message;
        }

    }

}
