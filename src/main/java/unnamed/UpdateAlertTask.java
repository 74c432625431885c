/*
 * Requests update-alert data for the running app, sending its version, app type, OS and phone
 * number. It passes the parsed UpdateAlert, or null, to the callback on the main thread.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.UpdateAlert;
import com.obtetec.airporttaxi.R;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 此 Class 取得應用程式版本更新資訊
 */
public class UpdateAlertTask extends AsyncTask<Void, Void, UpdateAlert> {
  public TaxiApp app;
  public ResultCallback<UpdateAlert> callback;

  public UpdateAlertTask(TaxiApp app, ResultCallback<UpdateAlert> callback) {
    this.app = app;
    this.callback = callback;
  }

  @Override
  public UpdateAlert doInBackground(Void... voids) {
    SimpleHttpClient client = new SimpleHttpClient();
    UpdateAlert alert = null;
    try {
      String url = "https://update.example/api/v1/getupdatealert";
      Uri.Builder builder = Uri.parse(url).buildUpon();
      // Dots are dropped from the version name, so "2.3.1" is sent as "231".
      builder.appendQueryParameter("AppVersion", app.getVersionName().replace(".", ""));
      builder.appendQueryParameter("AppType", app.getString(R.string.appTypeNew));
      builder.appendQueryParameter("OsType", "android");
      builder.appendQueryParameter("Phone", app.getPhone());
      client.setUrl(builder.toString());
      client.getDefault();

      // The body is parsed before the status check, so a body that is not JSON throws and yields
      // null whatever the status code.
      JSONObject responseJson = new JSONObject(client.getResponseBody());
      if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
        // A missing UpdateAlertData object reaches the constructor as null.
        alert = new UpdateAlert(responseJson.optJSONObject("UpdateAlertData"));
      }
    } catch (Exception ignored) {
    }
    return alert;
  }

  @Override
  public void onPostExecute(UpdateAlert updateAlert) {
    super.onPostExecute(updateAlert);
    if (callback != null) {
      callback.onResult(updateAlert);
    }
  }
}
