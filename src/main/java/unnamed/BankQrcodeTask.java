/*
 * Asks a payment service for a bank QR code payment URL on a background thread, then hands the
 * result to a callback on the main thread. The request body holds the member phone, the fee and
 * two ids.
 */
package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

public class BankQrcodeTask extends AsyncTask<String,Void,String> {

    public TaxiApp taxiApp;

    public ResultCallback<String> callback;

    public BankQrcodeTask(TaxiApp taxiApp , ResultCallback<String> callback) {
        this.taxiApp = taxiApp;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... params) {

        SimpleHttpClient httpClient = new SimpleHttpClient();

        try {
            // params must hold the fee, pay id and ec id in that order. A fee that is not an
            // integer, or fewer than three params, throws, which the catch logs, and the result
            // becomes null.
            int taxiFee = Integer.valueOf(params[0]);
            String pay_id = params[1];
            String ec_id = params[2];

            JSONObject body = new JSONObject();
            body.put("Memid" , taxiApp.getPhone());
            body.put("OrderDesc" , "車資");
            body.put("PurchAmt" , taxiFee);
            body.put("Pay_id" , pay_id);
            body.put("Ec_id" , ec_id);

            httpClient.setUrl("https://payapi.example/pluspay/CreateBankQrcode.php");
            httpClient.post( body.toString() , SimpleHttpClient.JSON_MEDIA_TYPE );

            JSONObject responseJson = new JSONObject( httpClient.getResponseBody() );
            // The URL is returned only when both Svc and Api_ret are "1". A missing key makes
            // getString throw, which the catch logs, and the result is null.
            if ( "1".equals( responseJson.getString("Svc") )
                    && "1".equals( responseJson.getString("Api_ret") ) ){

                return responseJson.getString("PaymentUrl");
            }

        }catch (Exception ex){
            ErrorLogger.report(ex);
        }
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        // On any failure the callback gets null. If onResult throws, it is called a second time
        // with null.
        if ( callback != null ) {
            try {
                callback.onResult(result);
            }catch (Exception ex){
                callback.onResult(null);
            }
        }
    }
}
