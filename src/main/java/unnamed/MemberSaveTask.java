/*
 * Sends the member's profile to the server on a background thread and reports a Boolean to the
 * callback on the main thread. doInBackground builds the profile from MemberInfo, wraps it with
 * the app type, phone and e-mail, and posts it as JSON. Only on HTTP 200 with Status "OK" does it
 * store that same profile back into MemberInfo. onPostExecute then hands the result to the
 * callback, if there is one.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Saves the member profile (names, title, birth year and month, e-mail) on the server. On success
 * the profile is also kept locally through MemberInfo.parseProfile. The result is true on
 * success.
 */
public class MemberSaveTask extends AsyncTask<Void, Void, Boolean> {
    public TaxiApp app;
    public MemberInfo memberInfo;
    public ResultCallback<Boolean> callback;

    public MemberSaveTask(TaxiApp app, MemberInfo memberInfo, ResultCallback<Boolean> callback) {
        this.app = app;
        this.memberInfo = memberInfo;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            // The profile is built once and reused, so the fields kept locally after success are
            // exactly the ones that were sent.
            JSONObject profile = new JSONObject();
            profile.put("fm_name", memberInfo.getFmName());
            profile.put("name", memberInfo.getName());
            profile.put("sex", memberInfo.getSex());
            profile.put("year_of_birth", memberInfo.getYearOfBirth());
            profile.put("month_of_birth", memberInfo.getMonthOfBirth());
            profile.put("group_hunting", memberInfo.getGroupHunting());

            JSONObject json = new JSONObject();
            json.put("AppType", app.getString(R.string.appTypeNew));
            json.put("Phone", app.getPhone());
            json.put("Email", memberInfo.getEmail());
            json.put("Profile", profile);

            httpClient.setUrl("https://api.rideservice.example/api/v1/setmemberprofile");
            httpClient.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // Both checks must pass. A 200 whose body has a Status other than "OK", or no Status
            // at all, still counts as failure.
            if (httpClient.getResponseCode() == 200
                    && "OK".equals(new JSONObject(httpClient.getResponseBody()).optString("Status"))) {
                memberInfo.parseProfile(profile);
                return true;
            }
        } catch (Exception e) {
            // Any failure, including a body that is not JSON, is logged with the URL and body and
            // falls through to false.
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
