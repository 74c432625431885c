/*
 * Fetches off-car audio data in the background. doInBackground builds a GET URL from the app type,
 * phone, coordinates and brand-ambassador flag, and turns the OffCarAudioData object of a 200
 * reply into an OffCarAudio. onPostExecute hands that, or null on any failure, to the optional
 * callback.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.OffCarAudio;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

public class OffCarAudioTask extends AsyncTask<OffCarAudioTask.OffCarAudioParams,Void, OffCarAudio> {

    public TaxiApp app;
    public ResultCallback<OffCarAudio> callback;

    public OffCarAudioTask(TaxiApp app, ResultCallback<OffCarAudio> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public OffCarAudio doInBackground(OffCarAudioParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            OffCarAudioParams param = params[0];
            Uri uri = Uri.parse("https://service.example/api/v1/getoffcaraudio").buildUpon()
                    .appendQueryParameter("AppType", app.getString(R.string.appTypeNew))
                    .appendQueryParameter("OsType", "android")
                    .appendQueryParameter("Phone", app.getPhone())
                    .appendQueryParameter("Latitude", param.latitude != null ? param.latitude : "22")
                    .appendQueryParameter("Longitude", param.longitude != null ? param.longitude : "120")
                    .appendQueryParameter("BrandAmbassador", app.loadBrandAmbassador() ? "1" : "0")
                    .build();
            client.setUrl(uri.toString());
            client.getDefault();
            // The body is parsed before the status is checked, so a non-JSON error reply throws
            // and yields null.
            JSONObject body = new JSONObject(client.getResponseBody());
            if(client.getResponseCode() == 200){
                return new OffCarAudio(body.optJSONObject("OffCarAudioData"));
            }
        } catch (Exception e) {}

        return null;
    }

    @Override
    public void onPostExecute(OffCarAudio result) {
        super.onPostExecute(result);
        if(callback != null){
            callback.onResult(result);
        }
    }


    /**
     * Inner class: build it as task.new OffCarAudioParams(lat, lng).
     */
    public class OffCarAudioParams{
        public String latitude ;
        public String longitude;

        public OffCarAudioParams(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
