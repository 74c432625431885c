package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONObject;

/**
 * Posts the e-bill opening step for a company that the phone number could not open: the company id
 * and the member id the user typed. The callback gets the parsed response, or null on failure.
 */
public class OpenSigningMemberTask extends AsyncTask<String, Void, OpenSigningMemberTask.Response> {

    public TaxiApp app;
    public ResultCallback<Response> callback;

    public OpenSigningMemberTask(TaxiApp app, ResultCallback<Response> callback) {
        this.app = app;
        this.callback = callback;
    }

    /** params: company id, member id. */
    @Override
    public Response doInBackground(String... params) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject json = new JSONObject();
            json.put("tel", app.getPhone());
            json.put("ppe_comid", params[0]);
            json.put("member_id", params[1]);
            json.put("app_type", app.getString(R.string.appType));

            client.setUrl("https://billing.service.example/ebill/openstep2.php");
            client.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            if (client.getResponseCode() == 200) {
                return new Response(new JSONObject(client.getResponseBody()));
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "url", client.getUrl(), "response", client.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(Response response) {
        if (callback != null) callback.onResult(response);
    }

    public static class Response {
        public Data data;

        public Response(JSONObject json) {
            // data stays null when the reply has none
            JSONObject d = json.optJSONObject("data");
            if (d != null) data = new Data(d);
        }

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        public String status;
        public String message;

        public Data(JSONObject json) {
            status = json.optString("status", null);
            message = json.optString("message");
        }

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
