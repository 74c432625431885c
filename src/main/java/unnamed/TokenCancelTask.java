/*
 * Posts a token to a fixed endpoint on a background thread and hands the returned token, or null,
 * to a callback on the main thread. Each call sends the token together with a fresh random UUID as
 * "ecId". A token is returned only for status 200 with a non-null "token" in the reply. Any
 * exception is logged with the URL and response body and yields null.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.UUID;

import org.json.JSONObject;

public class TokenCancelTask extends AsyncTask<TokenCancelTask.TokenArg, Void, String> {

    public ResultCallback<String> callback;

    public TokenCancelTask(ResultCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public String doInBackground(TokenCancelTask.TokenArg... args) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            TokenArg data = args[0];

            JSONObject bodyJson = new JSONObject();
            bodyJson.put("token", TokenArg.getToken(data));
            bodyJson.put("ecId", UUID.randomUUID());

            httpClient.setUrl("https://payapi.example/icpay/cancelBinding.php");
            httpClient.post(bodyJson.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            // The body is parsed before the status is checked, so a non-JSON reply throws here and
            // goes to the catch.
            JSONObject respObj = new JSONObject(httpClient.getResponseBody());

            // isNull is true both for a missing key and for an explicit JSON null.
            if(httpClient.getResponseCode() == 200 && !respObj.isNull("token")){
                return respObj.optString("token");
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex,
                    "url", httpClient.getUrl(),
                    "response", httpClient.getResponseBody());
        }
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // With no callback, the result is dropped.
        if(callback != null){
            callback.onResult(result);
        }
    }

    /**
     * An inner class, so building one needs an enclosing TokenCancelTask instance.
     */
    public class TokenArg {
        public String token;

        public TokenArg(String token) {
            this.token = token;
        }

        public static String getToken(TokenArg arg){
            return arg.token;
        }
    }
}
