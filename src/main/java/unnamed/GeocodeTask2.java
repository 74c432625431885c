/*
 * Geocodes one address string in the background, first against the primary geocoder service. If
 * that request or its parsing throws, it retries against Google or HERE, chosen by mapApiType. The
 * fallback response is scanned for the first result whose Address has a non-empty number; if none
 * has one, the first result is used. Any failure yields null, and onPostExecute passes the result
 * to the callback.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.util.MapApiType;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeocodeTask2 extends AsyncTask<String, Void, Address> {
    public TaxiApp app;
    public ResultCallback<Address> callback;
    public MapApiType mapApiType;

    public GeocodeTask2(TaxiApp inApp, ResultCallback<Address> inCallback, MapApiType inApiType) {
        this.app = inApp;
        this.callback = inCallback;
        this.mapApiType = inApiType;
    }

    @Override
    public Address doInBackground(String... strings) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            // Only the first string is used; it goes in as a query parameter, so Uri.Builder
            // encodes it.
            String address = strings[0];
            String url = "https://maps.taxi-service.example/api/geocoder/v4.0/geocode";
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            uriBuilder.appendQueryParameter("Address", address);

            try {
                httpClient.setUrl(uriBuilder.toString());
                // Only this primary request gets the map settings' connect timeout, so a slow
                // primary service falls through to the fallback within that bound.
                httpClient.setConnectTimeout(this.app.getMapSettings().getConnectTimeout());
                httpClient.getDefault();
                JSONObject obj = new JSONObject(httpClient.getResponseBody());
                // A good primary response returns at once. The fallback runs only when this block
                // throws, whether from the request, a non-JSON body or the Address constructor.
                return new Address(obj);
            } catch (Exception e) {
                ErrorLogger.log(e);

                //fallback to HERE or Google API;
            }

            // Any value other than google selects the HERE endpoint with its app id and code; a
            // null mapApiType throws here and the outer catch returns null.
            switch (this.mapApiType) {
                case google:
                    url = "https://maps.googleapis.com/maps/api/geocode/json";
                    uriBuilder = Uri.parse(url).buildUpon();
                    uriBuilder.appendQueryParameter("language", "zh-Hant");
                    uriBuilder.appendQueryParameter("key", this.app.getMapSettings().getGoogleMapsKey());
                    uriBuilder.appendQueryParameter("address", address);
                    break;
                default:
                    url = "https://geocoder.api.here.com/6.2/geocode.json";
                    uriBuilder = Uri.parse(url).buildUpon();
                    uriBuilder.appendQueryParameter("app_id", this.app.getMapSettings().getHereAppId());
                    uriBuilder.appendQueryParameter("app_code", this.app.getMapSettings().getHereAppCode());
                    uriBuilder.appendQueryParameter("searchtext", address);
                    uriBuilder.appendQueryParameter("language", "zh-Hant");
                    uriBuilder.appendQueryParameter("locationattributes", "none,ar");
                    uriBuilder.appendQueryParameter("addressattributes", "none,cty,cit,dis,str,hnr,pst");
                    uriBuilder.appendQueryParameter("responseattributes", "none");
                    break;
            }

            // A fresh client is built so the primary request's client settings are not reused for
            // the fallback call.
            httpClient = new SimpleHttpClient();
            httpClient.setUrl(uriBuilder.toString());
            httpClient.getDefault();

            JSONObject json = new JSONObject(httpClient.getResponseBody());

            Address taxiAddr = null;
            // Switches on the same mapApiType as the request, so the parser always matches the
            // endpoint that answered.
            switch (this.mapApiType) {
                case google:
                    JSONArray addrArray = json.getJSONArray("results");
                    //use the first object with number field, otherwise, simply return the first object
                    for (int idx = 0; idx < addrArray.length(); ++idx) {
                        JSONObject obj = addrArray.getJSONObject(idx);
                        taxiAddr = new Address(obj, this.mapApiType);
                        // Example: results whose numbers are empty, "12" and "5" return the
                        // second; if every number is empty, the loop ends and the first result is
                        // rebuilt.
                        if (taxiAddr.getNumber().length() > 0) {
                            return taxiAddr;
                        }
                    }
                    // An empty results array also reaches here, and getJSONObject(0) then throws,
                    // which the outer catch turns into null.
                    return new Address(addrArray.getJSONObject(0), this.mapApiType);
                default:
                    JSONObject resp = json.getJSONObject("Response");
                    // Only the first View is searched; each of its Result entries wraps the
                    // address in a Location object.
                    JSONArray geoArray = resp.getJSONArray("View").getJSONObject(0).getJSONArray("Result");
                    for (int idx = 0; idx < geoArray.length(); ++idx) {
                        JSONObject obj = geoArray.getJSONObject(idx).getJSONObject("Location");
                        taxiAddr = new Address(obj, this.mapApiType);
                        if (taxiAddr.getNumber().length() > 0) {
                            return taxiAddr;
                        }
                    }
                    return new Address(geoArray.getJSONObject(0).getJSONObject("Location"), this.mapApiType);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(Address result) {
        super.onPostExecute(result);
        try {
            // If the callback throws on the result, it is called a second time with null, so
            // callbacks must tolerate a second call.
            this.callback.onResult(result);
        } catch (Exception e) {
            ErrorLogger.log(e);
            this.callback.onResult(null);
        }
    }
}
