/*
 * Background task that posts the passenger's wait-for-car reply to the server. It builds a JSON
 * body from the app type, phone, OS, language, version code and the key passed as the first
 * parameter, then sends it with a JSON POST and logs the response. Nothing is returned, and errors
 * are dropped.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

//設定乘客等待推播訊息
public class WaitCarQuestionTask extends AsyncTask<String, Void, Void>
{

    public androidx.fragment.app.FragmentActivity activity;
    public TaxiApp app;

    public WaitCarQuestionTask(androidx.fragment.app.FragmentActivity activity)
    {
        this.activity = activity;
        // The application context must be a TaxiApp, or the cast fails here in the constructor.
        this.app = (TaxiApp) activity.getApplicationContext();
    }

    @Override
    public Void doInBackground(String... params)
    {
        // Read outside the try, so executing with no arguments throws instead of being swallowed.
        String lastKey = params[0];

        try
        {
            SimpleHttpClient httpClient = new SimpleHttpClient();
            JSONObject json = new JSONObject();

            json.put("AppType", activity.getString(R.string.appType));
            json.put("Phone", app.getPhone());
            json.put("OsType", "android");
            json.put("Language", "0");
            json.put("Version", String.valueOf(app.getVersionCode()));
            json.put("LastKey", lastKey);

            httpClient.setUrl("https://api.rideservice.example/api/v1/setwaitcarquestion");
            httpClient.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // A response body that is not valid JSON throws here and is silently caught below.
            DebugLog.log(new JSONObject(httpClient.getResponseBody()).toString());
        }
        catch (Exception e)
        {
        }

        return null;
    }

}
