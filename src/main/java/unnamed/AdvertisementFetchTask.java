/*
 * Fetches one category of ads from a remote API on a background thread and hands the parsed list
 * to a callback on the UI thread. doInBackground picks the endpoint from the request type and adds
 * app type, OS, phone, booking type, location and brand-ambassador query parameters. It sends a
 * GET through SimpleHttpClient and reads the JSON array whose key depends on the same type. Each
 * entry becomes an AdvertisementDatas built with the activity, and onPostExecute passes the list,
 * or null, to the listener.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementFetchTask extends AsyncTask<AdvertisementFetchTask.AdvertisementRequest, Void, ArrayList<AdvertisementDatas>> {
    public TaxiApp taxiApp;
    public BaseTaxiActivity activity;
    public ResultCallback<ArrayList<AdvertisementDatas>> listener;

    public AdvertisementFetchTask(TaxiApp app, BaseTaxiActivity activity, ResultCallback<ArrayList<AdvertisementDatas>> listener) {
        this.taxiApp = app;
        this.activity = activity;

        this.listener = listener;
    }

    @Override
    public ArrayList<AdvertisementDatas> doInBackground(AdvertisementRequest... requests) {
        // Stays null unless at least one entry is parsed, so the listener gets null rather than an
        // empty list when nothing comes back.
        ArrayList<AdvertisementDatas> result = null;
        ArrayList<AdvertisementDatas> ads = null;
        SimpleHttpClient httpClient = new SimpleHttpClient();

        try {
            // Only the first request is used; calling execute with no arguments throws here, the
            // exception is caught, and the result is null.
            AdvertisementRequest request = requests[0];

            String url = "";

            // The type must be one of these four values; the same four values choose the response
            // array in the second switch, so both switches must be changed together.
            switch (AdvertisementRequest.getType(request)) {
                case "popup":
                    url = "https://ads-api.example/api/v1/getadvertisementpopup";
                    break;
                case "dispatch":
                    url = "https://ads-api.example/api/v1/getadvertisementdispatch";
                    break;
                case "benefit":
                    url = "https://ads-api.example/api/v1/getadvertisementbenefit";
                    break;
                case "have_car":
                    url = "https://ads-api.example/api/v1/getadvertisementhavecar";
                    break;
            }

            Uri baseUri = Uri.parse(url);
            Uri.Builder builder = baseUri.buildUpon();
            builder.appendQueryParameter("AppType", taxiApp.getString(R.string.appTypeNew));
            builder.appendQueryParameter("OsType", "android");
            // An empty phone is sent as "0", so the parameter is never blank.
            builder.appendQueryParameter("Phone", taxiApp.getPhone().length() > 0 ? taxiApp.getPhone() : "0");
            builder.appendQueryParameter("Type", AdvertisementRequest.getBookingType(request));
            builder.appendQueryParameter("Latitude", AdvertisementRequest.getLatitude(request));
            builder.appendQueryParameter("Longitude", AdvertisementRequest.getLongitude(request));

            Boolean brandAmbassador = taxiApp.loadBrandAmbassador();
            // Sent as "1" or "0"; a null Boolean here would throw on unboxing and end in the catch
            // with a null result.
            builder.appendQueryParameter("BrandAmbassador", brandAmbassador ? "1" : "0");

            Uri uri = builder.build();
            httpClient.setUrl(uri.toString());
            httpClient.getDefault();
            String responseBody = httpClient.getResponseBody();
            JSONObject json = new JSONObject(responseBody);

            // This empty array is always replaced, and optJSONArray returns null when the key is
            // missing, which the check below handles.
            JSONArray adArray = new JSONArray();
            switch (AdvertisementRequest.getType(request)) {
                case "popup":
                    adArray = json.optJSONArray("AdvertisementPopupData");
                    break;
                case "dispatch":
                    adArray = json.optJSONArray("AdvertisementDispatchData");
                    break;
                case "benefit":
                    adArray = json.optJSONArray("AdvertisementBenefitData");
                    break;
                case "have_car":
                    adArray = json.optJSONArray("AdvertisementHaveCarData");
                    // For have_car requests whose booking type is not "booking", the raw array is
                    // cached under AdHaveCarMap in the PickTeam preferences; if the array is
                    // missing, toString throws, nothing is cached and the result is null.
                    if (!"booking".equals(AdvertisementRequest.getBookingType(request))) {
                        taxiApp.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("AdHaveCarMap", adArray.toString()).apply();
                    }
                    break;
            }

            // A missing or empty array leaves result null.
            if (adArray != null && adArray.length() > 0) {
                ads = new ArrayList<>();
                for (int i = 0; i < adArray.length(); i++) {
                    // optJSONObject gives null for an entry that is not an object, and that null
                    // is passed to the AdvertisementDatas constructor.
                    JSONObject obj = adArray.optJSONObject(i);
                    AdvertisementDatas data = new AdvertisementDatas(obj, activity);
                    ads.add(data);
                }

                result = ads;
            }
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public void onPostExecute(ArrayList<AdvertisementDatas> result) {
        super.onPostExecute(result);

        // With no listener set, the result is dropped.
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public class AdvertisementRequest {
        public String type;
        public String latitude;
        public String longitude;
        public String bookingType;

        public AdvertisementRequest(String type, String latitude, String longitude, String bookingType) {
            this.type = type;
            this.latitude = latitude;
            this.longitude = longitude;
            this.bookingType = bookingType;
        }

        public static String getType(AdvertisementRequest r) {
            return r.type;
        }

        public static String getBookingType(AdvertisementRequest r) {
            return r.bookingType;
        }

        public static String getLatitude(AdvertisementRequest r) {
            return r.latitude;
        }

        public static String getLongitude(AdvertisementRequest r) {
            return r.longitude;
        }
    }
}
