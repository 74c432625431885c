/*
 * Sends a taxi booking to a remote endpoint on a background thread and hands the parsed outcome to
 * a callback on the UI thread. Callers build an AirportChangeParams and pass it as the first
 * execute argument. doInBackground turns it into a JSON body and uses PUT when a pin is present,
 * POST otherwise. A 200 reply becomes an AirportChangeResult, while any other code or any
 * exception yields null. onPostExecute forwards that value to the callback if one is set.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.PayMethod;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public class AirportChangeTask extends AsyncTask<AirportChangeTask.AirportChangeParams, Void, AirportChangeTask.AirportChangeResult> {

    /**
     * Receives the result in onPostExecute; when null, the outcome is silently dropped.
     */
    public ResultCallback<AirportChangeResult> callback;
    public TaxiApp app;

    public class AirportChangeResult {
        public String status;
        public String statusMessage;

        /**
         * optString returns a default instead of throwing when a key is missing, so a partial
         * response still builds a result.
         */
        public AirportChangeResult(JSONObject response) {
            status = response.optString("status");
            statusMessage = response.optString("statusMessage");
        }

        public String getStatus() {
            return status;
        }
    }

    public class AirportChangeParams {

        public String embark;
        public int pickup;
        /**
         * An empty pin selects POST, and a non-empty pin selects PUT and is sent in the body; a
         * null pin throws inside doInBackground, which then returns null.
         */
        public String pin;
        /**
         * Ordered stops: the first entry supplies the optional guide and the last is the
         * destination, so the list must hold at least one entry.
         */
        public ArrayList<Address> addresses;
        public String name;
        public int pax;
        public int largeLug;
        public int midLug;
        public int smallLug;
        public JSONObject extData;
        public PayMethod payMethod;

        public AirportChangeParams(String embark, int pickup,
                                   ArrayList<Address> addresses, String name,
                                   int pax, int largeLug, int midLug, int smallLug, String pin, JSONObject extData, PayMethod payMethod) {
            this.embark = embark;
            this.pickup = pickup;
            this.addresses = addresses;
            this.name = name;
            this.pax = pax;
            this.largeLug = largeLug;
            this.midLug = midLug;
            this.smallLug = smallLug;
            this.pin = pin;

            this.extData = extData;
            this.payMethod = payMethod;
        }

        public static String getEmbark(AirportChangeParams param) {
            return param.embark;
        }

        public static int getPickup(AirportChangeParams param) {
            return param.pickup;
        }

        public static String getPin(AirportChangeParams param) {
            return param.pin;
        }

        public static ArrayList<Address> getAddresses(AirportChangeParams param) {
            return param.addresses;
        }

        public static String getName(AirportChangeParams param) {
            return param.name;
        }

        public static int getPax(AirportChangeParams param) {
            return param.pax;
        }

        public static int getLargeLug(AirportChangeParams param) {
            return param.largeLug;
        }

        public static int getMidLug(AirportChangeParams param) {
            return param.midLug;
        }

        public static int getSmallLug(AirportChangeParams param) {
            return param.smallLug;
        }

        public static JSONObject getExtData(AirportChangeParams param) {
            return param.extData;
        }

        public static PayMethod getPayMethod(AirportChangeParams param) {
            return param.payMethod;
        }
    }

    public AirportChangeTask(TaxiApp app, ResultCallback<AirportChangeResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public AirportChangeResult doInBackground(AirportChangeParams... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        JSONObject request = null;
        httpClient.setUrl("https://booking.example/api/appointment/reserve");
        JSONObject response;
        try {
            // Only the first argument is read and extra ones are ignored; calling with none throws
            // inside the try, so the result is null.
            AirportChangeParams param = params[0];
            // Drops the first character of the stored phone, which is later prefixed with +886, so
            // "0123" is sent as "+886123"; an empty phone throws here.
            String tel = app.getAppStrings().getPhone().substring(1);
            request = new JSONObject();
            request.put("embark", AirportChangeParams.getEmbark(param));
            request.put("pickup", AirportChangeParams.getPickup(param));
            // With a single address the destination is also the first stop; an empty list throws
            // and leads to a null result.
            Address destination = AirportChangeParams.getAddresses(param).get(AirportChangeParams.getAddresses(param).size() - 1);
            request.put("dest", destination.getFullAddress());
            // Coordinates are sent as strings, not JSON numbers.
            request.put("destLat", String.valueOf(destination.getLatLng().latitude));
            request.put("destLong", String.valueOf(destination.getLatLng().longitude));
            request.put("name", AirportChangeParams.getName(param));
            request.put("tel", "+886" + tel);
            request.put("pax", AirportChangeParams.getPax(param));
            request.put("largeLug", AirportChangeParams.getLargeLug(param));
            request.put("midLug", AirportChangeParams.getMidLug(param));
            request.put("smallLug", AirportChangeParams.getSmallLug(param));
            request.put("pid", app.getString(com.obtetec.airporttaxi.R.string.appTypeNew));
            // extData is embedded as its serialized text, so the server receives a string field
            // rather than a nested object.
            if (AirportChangeParams.getExtData(param) != null) {
                request.put(
                        "extData",
                        AirportChangeParams.getExtData(param).toString()
                );

            }
            if (AirportChangeParams.getPayMethod(param) != null) {
                PayMethod payMethod = AirportChangeParams.getPayMethod(param);
                JSONObject pay = new JSONObject();
                // The pay method's UI value is sent as a string inside a nested pay object.
                pay.put("pay_method", String.valueOf(payMethod.getPayUi()));
                pay.put("pay_method_v2", "");
                request.put("pay", pay);
            }
            // The guide block comes from the first address and is sent only when its guide URL is
            // non-null and non-empty.
            if (AirportChangeParams.getAddresses(param).get(0).getGuide() != null && AirportChangeParams.getAddresses(param).get(0).getGuide().getGuideUrl() != null && AirportChangeParams.getAddresses(param).get(0).getGuide().getGuideUrl().length() > 0) {
                JSONObject guide = new JSONObject();
                guide.put("CustomMemo", AirportChangeParams.getAddresses(param).get(0).getGuide().getUserMsg());
                guide.put("GuideUrl", AirportChangeParams.getAddresses(param).get(0).getGuide().getGuideUrl());
                request.put("guide", guide);
            }
            // 有 pin 时使用 PUT, 否则使用 POST
            if (AirportChangeParams.getPin(param).length() > 0) {
                request.put("pin", AirportChangeParams.getPin(param));
                httpClient.put(request.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            } else {
                httpClient.post(request.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            }
            // The body is parsed before the status check, so a non-JSON body on any status code
            // lands in the catch and is reported.
            response = new JSONObject(httpClient.getResponseBody());
            // Only HTTP 200 counts as success; any other code with a valid JSON body falls through
            // to return null without being reported.
            if (httpClient.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return new AirportChangeResult(response);
            }
        } catch (Exception e) {
            // Attaches the URL and raw response body to the reported exception for diagnosis.
            ErrorLogger.reportWithExtras(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(AirportChangeResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
