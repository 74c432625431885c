/*
 * Resolves a LatLng to an address on a background thread and hands the outcome to a callback.
 * doInBackground first queries the primary geocoder and collects its "Nearby" entries into the
 * shared nearbyResults list. An empty body or any parsing error there drops through to a fallback
 * query, whose provider is chosen by apiType. From the fallback results, the first entry with a
 * non-empty number is preferred and is also passed to reportAddress, which posts its fields
 * through AddressReportTask. onPostExecute forwards the GeocodeResult, which has found=false and
 * no nearby list on every fallback or failure path.
 */
package com.obtetec.GetTaxi.data;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.NearbyResult;
import com.obtetec.util.MapApiType;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressReportTask;
import unnamed.AsyncTaskBase;
import unnamed.ErrorLogger;
import unnamed.ResultCallback;
import unnamed.SimpleHttpClient;

/**
 * 反向地理位置編碼類別
 */
public class ReverseGeocodeTask extends AsyncTaskBase<LatLng, Void, ReverseGeocodeTask.GeocodeResult> {

    /**
     * Supplies the map settings (timeout, provider keys) and is passed on to AddressReportTask.
     */
    public TaxiApp app;
    /**
     * May be null, in which case onPostExecute drops the result.
     */
    public ResultCallback<GeocodeResult> callback;
    /**
     * Filled only from the primary service's "Nearby" array and handed out by reference in the
     * found=true result.
     */
    public ArrayList<NearbyResult> nearbyResults;
    /**
     * Selects the fallback provider: google uses the Google geocoding service, and any other value
     * uses the HERE service.
     */
    public MapApiType apiType;

    public ReverseGeocodeTask(TaxiApp app, ResultCallback<GeocodeResult> callback, MapApiType apiType) {
        nearbyResults = new ArrayList<>();

        this.app = app;
        this.callback = callback;
        this.apiType = apiType;
    }

    @Override
    public GeocodeResult doInBackground(LatLng... latLngs) {
        SimpleHttpClient client = new SimpleHttpClient();

        Uri.Builder fallbackUrl;
        try {
            // Only the first coordinate is used; an empty argument array throws inside the outer
            // try and yields a not-found result.
            LatLng loc = latLngs[0];

            Uri.Builder primaryUrl = Uri.parse("https://maps.geocoder.example/api/geocoder/v4.0/reverse").buildUpon();
            // Locale.TAIWAN gives a '.' decimal separator, so 25.0330, 121.5654 becomes
            // "25.033000,121.565400".
            primaryUrl.appendQueryParameter("Location", String.format(Locale.TAIWAN, "%.06f,%.06f", loc.latitude, loc.longitude));
            primaryUrl.appendQueryParameter("AdvancedSearch", "false");

            try {
                client.setUrl(primaryUrl.toString());
                client.setConnectTimeout(app.getMapSettings().getConnectTimeout());
                client.getDefault();

                if (client.getResponseBody() == null || client.getResponseBody().isEmpty()) {
                    // 無回應時改用下方的地圖服務查詢
                } else {
                    String str = client.getResponseBody();
                    JSONObject jobj = new JSONObject(str);

                    JSONArray nearby = jobj.optJSONArray("Nearby");
                    if (nearby != null) {
                        // Each Nearby item must have Location.Lat/Lng, PlaceId, Property and
                        // DetailNext; a missing key throws, is logged below, and the fallback
                        // query runs.
                        for (int i=0; i<nearby.length(); i++) {
                            JSONObject nearbyItem = nearby.getJSONObject(i);
                            double lat = nearbyItem.getJSONObject("Location").getDouble("Lat");
                            double lng = nearbyItem.getJSONObject("Location").getDouble("Lng");
                            nearbyResults.add(new NearbyResult(new LatLng(lat, lng),
                                                nearbyItem.getString("PlaceId"),
                                                nearbyItem.getString("Property"),
                                                nearbyItem.getString("DetailNext")));
                        }
                    }

                    // found=true marks an answer from the primary service, and this is the only
                    // path that returns it.
                    Address addr = new Address(jobj);
                    return new GeocodeResult(addr, true, nearbyResults);
                }
            } catch (Exception e) {
                // Logging without returning lets control continue to the fallback provider.
                ErrorLogger.log(e);
            }

            switch (apiType) {
                case google:
                    fallbackUrl = Uri.parse("https://maps.google.com/maps/api/geocode/json").buildUpon();
                    fallbackUrl.appendQueryParameter("sensor", "false");
                    fallbackUrl.appendQueryParameter("key", app.getMapSettings().getGoogleMapsKey());
                    fallbackUrl.appendQueryParameter("language", "zh-TW");
                    fallbackUrl.appendQueryParameter("latlng", String.format(Locale.TAIWAN, "%.06f,%.06f", loc.latitude, loc.longitude));
                    break;
                default:
                    fallbackUrl = Uri.parse("https://reverse.geocoder.api.here.com/6.2/reversegeocode.json").buildUpon();
                    fallbackUrl.appendQueryParameter("app_id", app.getMapSettings().getHereAppId());
                    fallbackUrl.appendQueryParameter("app_code", app.getMapSettings().getHereAppCode());
                    fallbackUrl.appendQueryParameter("language", "zh-Hant");
                    fallbackUrl.appendQueryParameter("mode", "retrieveAddresses");
                    fallbackUrl.appendQueryParameter("prox", String.format(Locale.TAIWAN, "%.06f,%.06f,%d", loc.latitude, loc.longitude, 50));
                    fallbackUrl.appendQueryParameter("locationattributes", "none,ar");
                    fallbackUrl.appendQueryParameter("addressattributes", "none,cty,cit,dis,str,hnr,pst");
                    fallbackUrl.appendQueryParameter("responseattributes", "none");
            }

            client = new SimpleHttpClient();
            client.setUrl(fallbackUrl.toString());
            client.getDefault();

            // An empty fallback answer ends the lookup as not found, without any parse attempt.
            if (client.getResponseBody() == null ||
                    client.getResponseBody().isEmpty()) {
                return new GeocodeResult(null, false, null);
            }

            JSONObject jObject = null;
            JSONArray results = null;

            String str = client.getResponseBody();
            JSONObject jobj = new JSONObject(str);

            switch (apiType) {
                case google:
                    results = jobj.getJSONArray("results");

                    // Results are scanned in order, and the first whose parsed Address has a
                    // non-empty number wins; only that one is reported.
                    for (int i=0; i<results.length(); i++) {
                        jObject = results.getJSONObject(i);
                        Address addr = new Address(jObject, apiType);

                        if (addr.getNumber().length() > 0) {
                            try {
                                // A failure while reporting is logged and does not stop the
                                // address from being returned.
                                reportAddress(jObject, apiType);
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                            return new GeocodeResult(addr, false, null);
                        }
                    }
                    // No result had a number, so the first result is used without being reported;
                    // an empty "results" array throws here and the outer catch turns it into a
                    // not-found result.
                    jObject = results.getJSONObject(0);
                    Address addr = new Address(jObject, apiType);

                    return new GeocodeResult(addr, false, null);
                default:
                    // The HERE response nests results as Response.View[0].Result; each Address is
                    // built from the result's Location object, while reportAddress receives the
                    // whole result.
                    results = jobj.getJSONObject("Response").getJSONArray("View")
                            .getJSONObject(0).getJSONArray("Result");

                    for (int i=0; i<results.length(); i++) {
                        jObject = results.getJSONObject(i);
                        JSONObject location = jObject.getJSONObject("Location");
                        Address addr1 = new Address(location, apiType);
                        if (addr1.getNumber().length() > 0) {
                            try {
                                reportAddress(jObject, apiType);
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }

                            return new GeocodeResult(addr1, false, null);
                        }
                    }

                    // Same fallback to the first entry as the google branch, also unreported.
                    jObject = results.getJSONObject(0).getJSONObject("Location");
                    Address addr1 = new Address(jObject, apiType);

                    return new GeocodeResult(addr1, false, null);
            }
        } catch (Exception e) {
            // Any exception, including a missing key or malformed JSON in the fallback response,
            // ends in the not-found result below.
            ErrorLogger.log(e);
        }
        return new GeocodeResult(null, false, null);
    }

    @Override
    public void onPostExecute(GeocodeResult result) {
        super.onPostExecute(result);

        // Called with the result even when found is false or address is null, so callers must
        // check both.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Gathers a place name, address label, coordinates and a type summary from one fallback
     * result, and sends them to AddressReportTask in that order together with the provider name. A
     * missing key throws JSONException, which both callers catch.
     */
    public final void reportAddress(JSONObject input, MapApiType apiType) throws JSONException {
        String placeName = null;
        String address = null;
        String lat = null, lng = null;

        JSONArray jsonArray = null;
        StringBuilder sb = new StringBuilder();

        switch (apiType) {
            case google:
                // Only the place name lookup is guarded: it takes the long_name of the first
                // component that lists premise, airport, natural_feature, park or
                // point_of_interest, and any error leaves placeName null.
                try {
                    jsonArray = input.getJSONArray("address_components");

                    boolean placeNameFound = false;
                    int i = 0;
                    while (i < jsonArray.length() && !placeNameFound) {
                        JSONObject component = jsonArray.getJSONObject(i);
                        JSONArray types = component.getJSONArray("types");

                        int j = 0;
                        // The !placeNameFound check in both loop conditions stops the scan right
                        // after the first match.
                        while (j < types.length() && !placeNameFound) {
                            String type = types.getString(j);
                            if ("premise".equals(type) || "airport".equals(type) || "natural_feature".equals(type) || "park".equals(type) || "point_of_interest".equals(type)) {
                                placeName = component.getString("long_name");
                                placeNameFound = true;
                            }
                            j++;
                        }
                        i++;
                    }
                } catch (Exception x) {
                    placeName = null;
                }
                address = input.getString("formatted_address");

                lat = input.getJSONObject("geometry")
                        .getJSONObject("location")
                        .getString("lat");
                lng = input.getJSONObject("geometry")
                        .getJSONObject("location")
                        .getString("lng");

                // Joins the result's top-level types with commas, so ["street_address","geocode"]
                // becomes "street_address,geocode".
                sb = new StringBuilder();
                jsonArray = input.getJSONArray("types");
                for (int i=0; i<jsonArray.length(); i++) {
                    if (i!=0) sb.append(",");
                    sb.append(jsonArray.getString(i));
                }
                break;
            // This branch leaves placeName null and uses MatchLevel as the type summary; it then
            // continues into default, which only breaks.
            case here:
                JSONObject location = input.getJSONObject("Location");
                JSONObject displayPos = location.getJSONObject("DisplayPosition");

                address = location.getJSONObject("Address").getString("Label");
                lat = displayPos.getString("Latitude");
                lng = displayPos.getString("Longitude");

                sb.append(input.getString("MatchLevel"));
            default:
                break;
        }

        // Reporting is skipped unless the address and both coordinates were set, and an apiType
        // other than google or here sets none of them. Each report runs on its own new
        // single-thread executor.
        if (address != null && lat != null && lng != null)
            new AddressReportTask(app, null)
                    .executeOnExecutor(Executors.newSingleThreadExecutor(),
                            new String[]{placeName, address, lat, lng, sb.toString(), apiType.toString()});
    }

    /**
     * Non-static inner class, so instances are created only through a ReverseGeocodeTask.
     */
    public class GeocodeResult {
        public Address address;
        /**
         * True only for an answer from the primary service; fallback answers are false even when
         * an address is set.
         */
        public boolean found;
        /**
         * Null on every fallback and failure result.
         */
        public ArrayList<NearbyResult> nearbyResults;

        public GeocodeResult(Address addr, boolean found, ArrayList<NearbyResult> results) {
            address = addr;
            this.found = found;
            nearbyResults = results;
        }

        public Address getAddress() {
            return address;
        }

        public ArrayList<NearbyResult> getNearbyResults() { return nearbyResults; }

        public boolean isFound() { return found; }

        @Override
        public String toString() {
            return address.getAddressText();
        }
    }
}
