/*
 * Fetches the offset list for a city off the main thread. The background step builds a query with
 * the city and the app's phone number, reads the response body as JSON and turns each element of
 * offsetItemList into an Offset. Any exception or a missing array makes the result null, and
 * onPostExecute hands that result, null or not, to the callback on the main thread.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.Offset;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffsetListTask
    extends AsyncTask<OffsetListTask.CityRequest, Void, ArrayList<Offset>> {
  public TaxiApp app;
  public ResultCallback<ArrayList<Offset>> callback;

  public OffsetListTask(TaxiApp app, ResultCallback<ArrayList<Offset>> callback) {
    this.app = app;
    this.callback = callback;
  }

  @Override
  public ArrayList<Offset> doInBackground(CityRequest... cityRequests) {
    SimpleHttpClient client = new SimpleHttpClient();
    ArrayList<Offset> result = null;
    try {
      // Only the first request is used; running with none throws here, the catch swallows it, and
      // the result is null.
      CityRequest request = cityRequests[0];
      String url = "https://offset.example/api/passgener/v1/GetOffsetList";
      Uri.Builder builder = Uri.parse(url).buildUpon();
      builder.appendQueryParameter("city", request.city);
      builder.appendQueryParameter("phone", app.getPhone());
      client.setUrl(builder.toString());
      client.getDefault();

      JSONObject responseJson = new JSONObject(client.getResponseBody());
      JSONArray jsonArray = responseJson.optJSONArray("offsetItemList");
      if (jsonArray != null) {
        ArrayList<Offset> offsets = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject item = jsonArray.optJSONObject(i);
          offsets.add(new Offset(item));
        }
        result = offsets;
      }
    } catch (Exception ignored) {
    }
    return result;
  }

  @Override
  public void onPostExecute(ArrayList<Offset> results) {
    super.onPostExecute(results);
    if (callback != null) {
      callback.onResult(results);
    }
  }

  public class CityRequest {
    public String city;

    public CityRequest(String city) {
      this.city = city;
    }
  }
}
