/*
 * Screen for changing the ID card number on one booking. onCreateView reads the booking id, the
 * current number and an optional alert from the arguments. The confirm button shows a waiting
 * dialog and starts UpdateTask on a new single-thread executor with the id and the typed number.
 * UpdateTask posts them with the user's phone and passes a Boolean back to onUpdated on the main
 * thread, which closes the dialog and then either tells the callback and goes back or shows a
 * no-response notice.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingOrderDetail;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Edits the passenger's ID card number of one booking (arguments "orderId", "idCardNumber" and
 * the button's "alert", whose message is shown above the field). After the server accepts the
 * number the callback is told and the screen closes.
 */
public class PassengerIdCardFragment extends BaseFragment {

    public interface Callback {
        void onEdited();
    }

    /**
     * Optional; when setCallback was not called, a successful edit only closes the screen.
     */
    public Callback callback;
    public String orderId;
    public EditText idCardEdit;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_passenger_id_card, container, false);
        MtaxiButton backButton = rootView.findViewById(R.id.btn_back);
        MtaxiButton confirmButton = rootView.findViewById(R.id.btn_confirm);
        TextView messageText = rootView.findViewById(R.id.text_message);
        idCardEdit = rootView.findViewById(R.id.edit_id_card);

        // The fragment must be created with an arguments bundle; with none, the next line throws.
        Bundle args = getArguments();
        orderId = args.getString("orderId");
        idCardEdit.setText(args.getString("idCardNumber"));
        // The alert comes from the bundle as a Serializable; when it is absent, the message line
        // is left blank.
        BookingOrderDetail.BookingOrderDetailButton.Alert alert = (BookingOrderDetail.BookingOrderDetailButton.Alert) args.getSerializable("alert");
        messageText.setText(alert != null ? alert.getMessage() : "");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showWaiting(activity);
                // The field is read at tap time; params[0] is the order id and params[1] the
                // number, the order UpdateTask expects.
                new UpdateTask(app).executeOnExecutor(Executors.newSingleThreadExecutor(), orderId, idCardEdit.getText().toString());
            }
        });
        return rootView;
    }

    public final void onUpdated(Boolean success) {
        // The waiting dialog is dismissed before the isAdded check, so it does not stay up when
        // the fragment was detached while the request ran.
        DialogUtils.dismissProgress();
        // getString and activity need an attached fragment, so a detached one drops the result.
        if (!isAdded()) {
            return;
        }
        // success is not null here, because UpdateTask returns false rather than null on failure.
        if (success) {
            if (callback != null) {
                callback.onEdited();
            }
            goBack();
        } else {
            // Both a non-200 reply and an exception end here with the same notice; the screen
            // stays open so the user can confirm again.
            DialogUtils.showGravityDialog(activity, getString(R.string.note), getString(R.string.no_resp), -1,
                    getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Sends the order id and the new number; the result is true only on HTTP 200.
     */
    public class UpdateTask extends AsyncTask<String, Void, Boolean> {
        public TaxiApp taxiApp;

        public UpdateTask(TaxiApp taxiApp) {
            this.taxiApp = taxiApp;
        }

        @Override
        public Boolean doInBackground(String... params) {
            SimpleHttpClient httpClient = new SimpleHttpClient();
            try {
                JSONObject postData = new JSONObject();
                postData.put("BookingId", params[0]);
                postData.put("IdCardNumber", params[1]);
                postData.put("Phone", taxiApp.getPhone());
                httpClient.setUrl("https://booking-api.example/api/v8.0/idcardnumber");
                httpClient.post(postData.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
                // Only the status code decides success; the reply body is not read.
                return httpClient.getResponseCode() == 200;
            } catch (Exception e) {
                ErrorLogger.reportWithExtras(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread, so onUpdated can touch views directly through the enclosing
            // fragment.
            onUpdated(result);
        }
    }
}
