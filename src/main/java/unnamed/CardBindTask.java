/*
 * Binds a card in the background. doInBackground builds a JSON body from the app's member phone,
 * name and email plus the given prime and card type, then posts it as the form field "json".
 * onPostExecute hands the response text to the callback on the main thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Base64;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.HashMap;

import org.json.JSONObject;

public class CardBindTask extends AsyncTask<String, Void, String> {

    public TaxiApp app;
    public ResultCallback callback;

    public CardBindTask(TaxiApp app, ResultCallback callback){
        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... params) {
        // Callers must pass the prime first and the card type second; fewer than two params throws
        // here, outside the try.
        String prime = params[0];
        String cardtype = params[1];
        String response = "";

        try {
            HashMap<String, String> form = new HashMap<>();
            JSONObject json = new JSONObject();


            json.put("Memid",app.getShortPhone());
            json.put("Name",app.getAppStrings().getLastName()+app.getAppStrings().getFirstName());
            json.put("Email",app.getAppStrings().getEmail());
            json.put("Prime",prime);
            // The JavaScript callback string is Base64-encoded with NO_WRAP so the JSON value has
            // no line breaks.
            json.put("ClientData", Base64.encodeToString("javascript:window.param.card3dCheckReturn(\\'[#$1]\\')".getBytes(), Base64.NO_WRAP));
            json.put("CardType", cardtype);
            form.put("json",json.toString());

            String url = "https://payapi.payment.example/DirectPay/BindCard3D.php";

            // A tappay_test resource value of exactly "1" selects the test endpoint instead.
            if ("1".equals(app.getString(R.string.tappay_test))){
                url = "https://ap.payment.example:40069/DirectPay.test/BindCard3D.php";
            }
            HttpPostRequest httpPostRequest = new HttpPostRequest(app, url, form);
            httpPostRequest.setTimeout(30000);
            response=httpPostRequest.execute();
        } catch (Exception exception) { }
        return response;
    }

    @Override
    public void onPostExecute(String result){
        // The callback is optional; a null callback drops the result.
        if(callback!=null) callback.onResult(result);
    }
}
