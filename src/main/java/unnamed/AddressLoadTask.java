/*
 * Fetches the airport list from a remote endpoint on a background thread and turns it into Address
 * entries for a callback. doInBackground sends a GET with a fixed language parameter and parses
 * the JSON body. On HTTP 200 it builds one Address per entry of "airportList" from that entry's
 * name and "lat,lng" coordinates. Any exception or non-200 status yields null, and onPostExecute
 * hands whatever came back to the callback on the main thread.
 */
package unnamed;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.data.Address;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressLoadTask extends AsyncTaskBase<AddressLoadTask.AddressLoadParams, Void, ArrayList<Address>> {
    public final AddressLookupCallback<ArrayList<Address>> callback;
    @Override
    public ArrayList<Address> doInBackground(AddressLoadParams... addressLoadParams) {
        SimpleHttpClient http = new SimpleHttpClient();
        try {
            AddressLoadParams params = addressLoadParams[0];
            Uri.Builder uriBuilder = Uri.parse("https://feservice.rideapp.example/api/passgener/v1/GetAirportList").buildUpon();
            AddressLoadParams.isEnabled(params);
            uriBuilder.appendQueryParameter("language", "tw");


            http.setUrl(uriBuilder.toString());
            http.getDefault();
            // The body is parsed before the status is checked, so a non-JSON error body throws
            // here and ends in the catch with a null result.
            JSONObject result = new JSONObject(http.getResponseBody());
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ArrayList<Address> addresses = new ArrayList<Address>();
                JSONArray addressArray = result.optJSONArray("airportList");
                if (addressArray != null && addressArray.length() > 0) {
                    for (int i = 0; i < addressArray.length(); i++)
                    {
                        JSONObject airport = addressArray.optJSONObject(i);
                        String gps = airport.optString("apgps");
                        // "apgps" must look like "25.08,121.23", which gives LatLng(25.08,
                        // 121.23); a missing key or missing comma makes parsing throw, and the
                        // whole list is discarded.
                        String[] locations = gps.split(",");
                        String name = airport.optString("apName");
                        addresses.add(new Address(name,
                                new LatLng(Double.parseDouble(locations[0]), Double.parseDouble(locations[1]))));
                    }
                }
                // An empty list means success with no airports, while null means failure.
                return addresses;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.report(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(ArrayList<Address> addresses) {
        super.onPostExecute(addresses);
        if (callback != null)
            callback.onResult(addresses);
    }

    public class AddressLoadParams {
        public boolean enabled;
        public AddressLoadParams(boolean enabled)
        {
            this.enabled = enabled;
        }

        public static boolean isEnabled(AddressLoadParams params) {
            return params.enabled;
        }
    }

    public AddressLoadTask(AddressLookupCallback<ArrayList<Address>> callback) {
        this.callback = callback;
    }


}
