package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

/**
 * Asks about the bank of a credit card (its first six digits): its name, and whether the fare may
 * be paid partly with the card's bonus points. Yields the answer, or null on failure.
 */
public class BonusCheckTask extends AsyncTask<String, Void, BonusCheckTask.BonusResult> {
    public TaxiApp app;
    public ResultCallback<BonusResult> callback;

    public BonusCheckTask(TaxiApp app, ResultCallback<BonusResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public BonusResult doInBackground(String... bins) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("Memid", app.getPhone());
            body.put("Card_no6", bins[0]);
            client.setUrl("https://payapi.taxipay.example/DirectPay/checkBonus.php");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            return new BonusResult(new JSONObject(client.getResponseBody()));
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
            return null;
        }
    }

    @Override
    public void onPostExecute(BonusResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * The card's bank offers bonus redemption when Api_ret is 1 and Bonus is "Y"; AuthResult names
     * the issuing bank.
     */
    public static class BonusResult {
        public boolean bonus;
        public String authResult;

        public BonusResult(JSONObject json) {
            bonus = json.optInt("Api_ret") == 1 && "Y".equals(json.optString("Bonus"));
            authResult = json.optString("AuthResult");
        }

        public String getAuthResult() {
            return authResult;
        }

        public boolean hasBonus() {
            return bonus;
        }
    }
}
