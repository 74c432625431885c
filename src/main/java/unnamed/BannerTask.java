/*
 * Fetches the top banner image URLs for the app in the background, stores them in the app's ad
 * cache and hands them to an optional callback. doInBackground sends a GET request and keeps two
 * URLs from the first entry of the banner array. onPostExecute then passes that array to the
 * callback, or null if the request or parsing failed.
 */
package unnamed;

import android.net.Uri;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerTask extends AsyncTaskBase<Void, Void, String[]> {
    public TaxiApp app;
    public ResultCallback<String[]> callback;

    public BannerTask(TaxiApp taxiApp, ResultCallback<String[]> resultCallback) {
        this.app = taxiApp;
        this.callback = resultCallback;
    }

    @Override
    public String[] doInBackground(Void... voids) {
        SimpleHttpClient simpleHttpClient = new SimpleHttpClient();
        try {
            Uri.Builder uriBuilder = Uri.parse("https://api.fleet.example/api/v1/getfirstpagetoppicture").buildUpon();
            uriBuilder.appendQueryParameter("AppId", this.app.getString(R.string.appTypeNew));
            uriBuilder.appendQueryParameter("OsType", "android");
            simpleHttpClient.setUrl(uriBuilder.toString());
            simpleHttpClient.getDefault();
            // Any status other than 200 falls through to the null result without touching the
            // cache.
            if (simpleHttpClient.getResponseCode() == 200) {
                JSONArray banners = new JSONObject(simpleHttpClient.getResponseBody()).getJSONArray("banner");
                String[] imageUrls;
                // An empty banner array yields an empty array rather than null, so "no banners" is
                // cached and delivered differently from a failure.
                if (banners.length() > 0) {
                    JSONObject banner = banners.getJSONObject(0);
                    banner.getString("img375X88");
                    String mainImageUrl = banner.getString("img375X68");
                    banner.getString("imgOther375X88");
                    // Index 0 holds img375X68 and index 1 holds imgOther375X68.
                    imageUrls = new String[]{mainImageUrl, banner.getString("imgOther375X68")};
                } else {
                    imageUrls = new String[0];
                }
                // The cache is written on the background thread before the result is returned for
                // delivery.
                this.app.getAdCache().setBanners(imageUrls);
                return imageUrls;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(String[] imageUrls) {
        super.onPostExecute(imageUrls);
        // The callback is optional; when it is null, the result is dropped.
        if (callback != null) {
            callback.onResult(imageUrls);
        }
    }
}
