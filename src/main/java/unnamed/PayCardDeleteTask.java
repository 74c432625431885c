package unnamed;

import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;

import org.json.JSONObject;

/**
 * Removes a saved credit card's token on the payment server, so it can no longer be charged. The
 * card is also deleted locally by the caller; the reply is not read.
 */
public class PayCardDeleteTask extends AsyncTask<PayCardBean, Void, Void> {
    public TaxiApp app;

    public PayCardDeleteTask(TaxiApp app) {
        this.app = app;
    }

    @Override
    public Void doInBackground(PayCardBean... cards) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            JSONObject body = new JSONObject();
            body.put("Memid", app.getPhone());
            body.put("CardKey", cards[0].getCardKey());
            body.put("CardToken", cards[0].getCardToken());
            client.setUrl("https://payapi.taxipay.example/DirectPay/RemoveCard.php");
            client.post(body.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
        } catch (Exception e) {
            ErrorLogger.reportWithExtras(e, "url", client.getUrl(), "response", client.getResponseBody());
        }
        return null;
    }
}
