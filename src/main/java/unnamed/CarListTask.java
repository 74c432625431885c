/*
 * Requests the list of cars near a ride request and delivers it to an optional callback.
 * doInBackground posts one JSON body built from the first RideRequest and from app-wide values
 * such as the uuid, app type and phone number, then reads the car rows from the response.
 * onPostExecute runs on the main thread and passes the list, or null on any failure, to the
 * callback.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarListTask extends AsyncTask<CarListTask.RideRequest, Void, ArrayList<CarLocation>> {
    public ResultCallback<ArrayList<CarLocation>> callback;

    public TaxiApp app;

    public CarListTask(TaxiApp taxiApp, ResultCallback<ArrayList<CarLocation>> resultCallback) {
        this.app = taxiApp;
        this.callback = resultCallback;
    }

    /**
     * Holds one request's parameters, with the coordinates already turned into strings. As a
     * non-static inner class, it can only be created through a CarListTask instance.
     */
    public class RideRequest {
        public String businessId;
        public String group;
        public String gpsX;
        public String gpsY;

        /**
         * The constructor takes gpsY before gpsX, and String.valueOf keeps the full double text,
         * so 121.5 becomes "121.5".
         */
        public RideRequest(String group, String businessId, double gpsY, double gpsX) {
            this.group = group;
            this.businessId = businessId;
            this.gpsY = String.valueOf(gpsY);
            this.gpsX = String.valueOf(gpsX);
        }

        public static String getGpsY(RideRequest rideRequest) {
            return rideRequest.gpsY;
        }

        public static String getGpsX(RideRequest rideRequest) {
            return rideRequest.gpsX;
        }

        public static String getGroup(RideRequest rideRequest) {
            return rideRequest.group;
        }

        public static String getBusinessId(RideRequest rideRequest) {
            return rideRequest.businessId;
        }
    }

    @Override // android.os.AsyncTask
    public ArrayList<CarLocation> doInBackground(RideRequest... rideRequests) {
        SimpleHttpClient simpleHttpClient = new SimpleHttpClient();
        // Only the first request is read, and this access sits outside the try, so a call with no
        // arguments throws instead of returning null.
        RideRequest rideRequest = rideRequests[0];
        try {
            JSONObject request = new JSONObject();
            request.put("uuid", this.app.uuid);
            request.put("apptype", this.app.getString(R.string.appTypeNew));
            request.put("group", RideRequest.getGroup(rideRequest));
            request.put("businessid", RideRequest.getBusinessId(rideRequest));
            request.put("gpsx", RideRequest.getGpsX(rideRequest));
            request.put("gpsy", RideRequest.getGpsY(rideRequest));
            request.put("class", 0);
            request.put("mid", this.app.getPhone());
            request.put("devString", "android");
            request.put("phone", this.app.getPhone());
            request.put("token", "sp_dist_get_carlist_s");
            // An admin-role member (role "99") sends "test" as the version, and any other member sends "0".
            request.put("version", this.app.getAppStrings().isAdminRole() ? "test" : "0");
            request.put("payload", "");
            request.put("type", "android");
            request.put("fleetIdStr", "");
            request.put("target", "app2_pkd");
            simpleHttpClient.setUrl("https://wccws.fleet.example/redir/get.do/redir");
            simpleHttpClient.post(request.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // The body is parsed before the status is checked, so a body that is not JSON throws
            // and ends in the null result.
            JSONObject response = new JSONObject(simpleHttpClient.getResponseBody());
            if (simpleHttpClient.getResponseCode() == 200) {
                ArrayList<CarLocation> cars = new ArrayList<>();
                // The rows sit at pkt_json[0].rt_carlist; if any level is missing, opt returns
                // null, the next call throws, and the result is null.
                JSONArray carList = response.optJSONArray("pkt_json").optJSONObject(0).optJSONArray("rt_carlist");
                for (int i = 0; i < carList.length(); i++) {
                    // Entries that are not JSON arrays are skipped, and each remaining row is
                    // parsed by CarLocation.
                    if (carList.optJSONArray(i) != null) {
                        cars.add(new CarLocation(carList.optJSONArray(i)));
                    }
                }
                return cars;
            }
        } catch (Exception ignored) {
        }
        // Exceptions are swallowed without logging, so null here covers a non-200 status as well
        // as any request or parse error.
        return null;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(ArrayList<CarLocation> cars) {
        super.onPostExecute(cars);
        if (callback != null) {
            callback.onResult(cars);
        }
    }
}
