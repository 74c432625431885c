/*
 * Sends a card payment request in the background. doInBackground packs seven string parameters and
 * app values into JSON and posts it as the form field "json" to a test or live endpoint. The
 * response text goes to the callback on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Base64;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.HashMap;

import org.json.JSONObject;

public class CardPaymentTask extends AsyncTask<String,Void,String> {

    public TaxiApp app;
    public ResultCallback<String> callback;

    public CardPaymentTask (TaxiApp app, ResultCallback<String> callback) {

        this.app = app;
        this.callback = callback;
    }

    @Override
    public String doInBackground (String... params) {
        // Stays empty if anything in the try block throws, so the callback then receives "".
        String result = "";

        String amount = params[0];
        String payId = params[1];
        String ecId = params[2];
        String cardKey = params[3];
        String cardToken = params[4];
        String redeem = params[5];
        // params must hold seven values, and params[6] needs at least six characters. These reads
        // run before the try, so shorter input throws out of the task.
        String cardNo = params[6].substring (0, 6);

        final String json = "json";

        try {
            HashMap<String,String> map = new HashMap<String, String> ();
            JSONObject request = new JSONObject ();

            request.put ("Memid", app.getShortPhone ());
            request.put ("PurchAmt", Integer.valueOf(amount));
            request.put ("Pay_id", payId);
            request.put ("Ec_id", ecId);
            request.put ("CardKey", cardKey);
            request.put ("CardToken", cardToken);
            request.put ("Redeem", "1".equals (redeem));    // 紅利折抵

            // Sends "173" only when the app's appTypeNew string is exactly "173"; any other value
            // sends "178".
            request.put ("Ec_type", "173".equals (app.getString (R.string.appTypeNew)) ? "173" : "178");
            request.put ("Card_no6", cardNo);

            request.put ("ClientData", Base64.encodeToString ("javascript:window.param.mpay3dCheckReturn(\\'[#$1]\\')".getBytes (), Base64.NO_WRAP));

            map.put (json, request.toString ());

            // The test endpoint is chosen only when the tappay_test resource is exactly "1".
            String url = "1".equals (app.getString (R.string.tappay_test))
                        ? "https://ap.taxipay.example:40069/DirectPay.test/paytoken3dV2.php"
                        : "https://payapi.taxipay.example/DirectPay/paytoken3dV2.php";

            HttpPostRequest req = new HttpPostRequest (app, url, map);
            req.setTimeout (30 * 1000);
            result = req.execute ();
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public void onPostExecute(String result) {
        if (callback != null) {
            callback.onResult (result);
        }
    }
}
