/*
 * Sends one signing's project type and value as a JSON string in the form field "json" of a POST.
 * The reply is not read, and a failure is only reported with the URL and the reply body.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reports, after a booking was paid by signing, which project (and its value) the signing paid
 * for. Nothing is returned.
 */
public class CarpoolSigningTask extends AsyncTask<CarpoolSigningTask.CarpoolSigningParams, Void, Void> {

    @Override
    public Void doInBackground(CarpoolSigningParams... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            // Only the first params object is sent; any others are ignored.
            CarpoolSigningParams param = params[0];
            JSONObject json = new JSONObject();
            json.put("project_type", param.projectType);
            json.put("project_value", param.projectValue);
            json.put("ppe_id", param.signingNo);
            HashMap<String, String> form = new HashMap<>(1);
            form.put("json", json.toString());
            client.setUrl("https://booking-api.example/api/v8.0/signingproject");
            client.postForm(form);
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
        }
        // Returns null on success and failure alike, so callers get no outcome.
        return null;
    }

    /**
     * A non-static inner class, so it is created through a task instance, as task.new
     * CarpoolSigningParams(...).
     */
    public class CarpoolSigningParams {
        public String projectType;
        public int projectValue;
        public String signingNo;

        public CarpoolSigningParams(String projectType, int projectValue, String signingNo) {
            this.projectType = projectType;
            this.projectValue = projectValue;
            this.signingNo = signingNo;
        }
    }
}
