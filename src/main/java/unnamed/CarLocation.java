package unnamed;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;

/**
 * One car of the car list (CarListTask): an array of car id, latitude (gps y), longitude (gps x)
 * and state ("1"/"9" free, "2"/"8" busy, "a" out of service). The code that fills the array does
 * not name its positions; the order is inferred from the request's fields.
 */
public class CarLocation {
    public final String carId;
    public final LatLng latLng;
    public final String status;

    public CarLocation(JSONArray row) {
        this.carId = row.optString(0);
        this.latLng = new LatLng(row.optDouble(1), row.optDouble(2));
        this.status = row.optString(3);
    }

    public String getCarId() {
        return carId;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getStatus() {
        return status;
    }
}
