/*
 * Fetches the user's penalty stop times from the server off the UI thread and delivers them to a
 * callback. doInBackground posts the encoded phone, the OS type and the app source as one form
 * field named json, then reads the panelty object from the reply. It builds a PenaltyInfo only
 * when status is OK, and onPostExecute forwards that result, or null, on the UI thread.
 */
package unnamed;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class PenaltyFetchTask extends AsyncTaskBase<Void, Void, PenaltyFetchTask.PenaltyInfo> {
    public TaxiApp app;
    public ResultCallback<PenaltyInfo> callback;

    public PenaltyFetchTask(TaxiApp app, ResultCallback<PenaltyInfo> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public PenaltyInfo doInBackground(Void... voids) {
        try {
            JSONObject request = new JSONObject();
            request.put("encode_short_phone", TaxiApp.shiftCharsToLetters(this.app.getPhone()));
            request.put("os_type", "android");
            request.put("source", this.app.getString(R.string.appTypeNew));
            HashMap<String, String> hashMap = new HashMap<>(1);
            hashMap.put("json", request.toString());
            SimpleHttpClient simpleHttpClient = new SimpleHttpClient();
            simpleHttpClient.setUrl("https://cc.service.example/ccapp/cgi/get.do/memPaneltyGet");
            simpleHttpClient.postForm(hashMap);
            if (simpleHttpClient.getResponseBody() != null && !simpleHttpClient.getResponseBody().isEmpty()) {
                JSONObject response = new JSONObject(simpleHttpClient.getResponseBody());
                // The panelty object is read before status is checked, so a reply without it
                // throws, is logged, and gives null.
                JSONObject penalty = response.getJSONObject("panelty");
                if ("OK".equals(response.getString("status"))) {
                    // optString yields an empty string for a missing key, which the constructor
                    // treats as no time.
                    return new PenaltyInfo(penalty.optString("noshow_stop_time"), penalty.optString("cancel_stop_time"), penalty.optString("latecancel_stop_time"));
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(PenaltyInfo result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Holds three stop times as epoch milliseconds. A field stays 0 when its string is empty or
     * fails to parse, so 0 means no time was given. The class is inner, not static, so each
     * instance needs an enclosing task.
     */
    public class PenaltyInfo {
        public long noShowStopTime;
        public long cancelStopTime;
        public long lateCancelStopTime;

        public PenaltyInfo(String noShowStopTime, String cancelStopTime, String lateCancelStopTime) {
            // Times are read as yyyy-MM-dd HH:mm:ss in the device's default time zone.
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
            if (noShowStopTime != null && noShowStopTime.length() > 0) {
                try {
                    this.noShowStopTime = simpleDateFormat.parse(noShowStopTime).getTime();
                } catch (Exception e) {
                }
            }
            if (cancelStopTime != null && cancelStopTime.length() > 0) {
                try {
                    this.cancelStopTime = simpleDateFormat.parse(cancelStopTime).getTime();
                } catch (Exception e) {
                }
            }
            if (lateCancelStopTime != null && lateCancelStopTime.length() > 0) {
                try {
                    this.lateCancelStopTime = simpleDateFormat.parse(lateCancelStopTime).getTime();
                } catch (Exception e) {
                }
            }
        }

        public long getNoShowStopTime() {
            return this.noShowStopTime;
        }

        public long getCancelStopTime() {
            return this.cancelStopTime;
        }

        public long getLateCancelStopTime() {
            return this.lateCancelStopTime;
        }
    }
}
