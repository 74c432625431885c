/*
 * Requests an SMS code for a phone number in the background and reports success to a callback.
 * doInBackground takes the phone and a device id as its first two parameters and posts them as a
 * JSON string in a form field named json. It succeeds only when the response JSON has status OK.
 * Any exception, including missing parameters or a response that is not JSON, counts as failure.
 */
package unnamed;

import java.util.HashMap;

import org.json.JSONObject;

public class SmsCodeRequestTask extends AsyncTaskBase<String, Void, Boolean> {
    public ResultCallback<Boolean> callback;

    public SmsCodeRequestTask(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(String... params) {
        try {
            String phone = params[0];
            String deviceId = params[1];

            JSONObject jo = new JSONObject();
            jo.put("phone", phone);
            jo.put("uuid", deviceId);

            HashMap<String, String> data = new HashMap<>(1);
            data.put("json", jo.toString());

            SimpleHttpClient httpClient = new SimpleHttpClient();
            httpClient.setUrl("https://api.service.example/openApi/cgi/get.do/ccappPhonePasswdSms");
            httpClient.postForm(data);
            String json = httpClient.getResponseBody();

            jo = new JSONObject(json);

            String status = jo.optString("status", "");

            return "OK".equals(status);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);

        // A null callback simply drops the result.
        if (callback != null) {
            callback.onResult(isSuccess);
        }
    }
}
