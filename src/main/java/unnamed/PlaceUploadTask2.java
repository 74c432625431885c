/*
 * Uploads one saved favourite place in the background. It builds a JSON payload holding the user's
 * phone, the app type, a place type, the name, the address and the coordinates, wraps it with a
 * stored procedure name and URL-encodes the wrapper into the request query. Only beans[0] is used,
 * nothing is returned, and any exception is passed to ErrorLogger.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.airporttaxi.R;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class PlaceUploadTask2 extends AsyncTask<FavoriteBean, Void, Void> {

  public TaxiApp app;

  public PlaceUploadTask2(TaxiApp app) {
    this.app = app;
  }

  @Override
  public Void doInBackground(FavoriteBean... beans) {
    SimpleHttpClient client = new SimpleHttpClient();
    FavoriteBean bean = beans[0];
    JSONObject json = new JSONObject();
    JSONObject payload = new JSONObject();

    try {
      String type = "self";
      // Names equal to the two fixed labels map to "home" and "company"; any other name stays
      // "self", and a null name throws and is reported below.
      switch (bean.getName()) {
        case "住家":
          type = "home";
          break;
        case "公司":
          type = "company";
          break;
      }

      payload.put("memid", app.getPhone());
      payload.put("classId", app.getString(R.string.appTypeNew));
      payload.put("type", type);
      payload.put("name", bean.getName());
      payload.put("addr", bean.getAddress().getAddressText());
      // Coordinates are formatted to six decimals, so 121.2345678 becomes "121.234568".
      payload.put(
          "lng",
          String.format(
              Locale.TAIWAN,
              "%.6f",
              bean.getAddress().getLatLng().longitude));
      payload.put(
          "lat",
          String.format(
              Locale.TAIWAN,
              "%.6f",
              bean.getAddress().getLatLng().latitude));
      payload.put("sequence", "0");

      json.put("sp_name", "placeGps_spUpdFreqAddr");
      // The payload is stored as a string rather than a nested object, so the inner JSON ends up
      // escaped inside the outer JSON.
      json.put("json", payload.toString());

      // The whole wrapper is URL-encoded as UTF-8 so that its quotes and braces survive in the
      // query string.
      String requestURL =
          "https://ap.taxi-service.example:40068/placeGpsAPI/api/project/doact?json="
              + URLEncoder.encode(json.toString(), "UTF-8");
      client.setUrl(requestURL);
      client.getDefault();
    } catch (Exception e) {
      ErrorLogger.report(e);
    }

    return null;
  }
}
