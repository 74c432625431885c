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
        // params must hold the prime at index 0 and the card type at index 1.
        String prime = params[0];
        String cardtype = params[1];
        String s = "";

        try {
            HashMap<String, String> hashMap = new HashMap<>();
            JSONObject jsobj = new JSONObject();


            jsobj.put("Memid",app.getAppStringsText());
            // Last name and first name are joined with no separator.
            jsobj.put("Name",app.getAppStrings().getLastName()+app.getAppStrings().getFirstName());
            jsobj.put("Email",app.getAppStrings().getEmail());
            jsobj.put("Prime",prime);
            // The JavaScript callback string is sent Base64-encoded; NO_WRAP keeps the encoding on
            // one line.
            jsobj.put("ClientData", Base64.encodeToString("javascript:window.param.card3dCheckReturn(\\'[#$1]\\')".getBytes(), Base64.NO_WRAP));
            jsobj.put("CardType", cardtype);
            hashMap.put("json",jsobj.toString());

            String url = "https://payapi.payment.example/DirectPay/BindCard3D.php";

            // A test resource value of exactly "1" switches to the test endpoint.
            if ("1".equals(app.getString(R.string.tappay_test))){
                url = "https://ap.payment.example:40069/DirectPay.test/BindCard3D.php";
            }
            HttpPostRequest httpPostRequest = new HttpPostRequest(app, url, hashMap);
            // 30000 ms, so the request waits up to 30 seconds.
            httpPostRequest.setTimeout(30000);
            s=httpPostRequest.execute();
        } catch (Exception exception) { }
        return s;
    }

    @Override
    public void onPostExecute(String result){
        // Runs on the UI thread, and a null callback simply drops the result.
        if(callback!=null) callback.onResult(result);
    }
}
