// Stand-in for the TapPay Direct SDK's Google Pay client (the SDK and Google Pay are not served
// packages): Google Pay is reported unavailable, no payment sheet opens and no prime is issued.
package tech.velreto.tpdirect.api;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.TransactionInfo;

import unnamed.AuthResultCallback;
import unnamed.MerchantReferenceInfo;
import unnamed.PaymentResult;
import unnamed.PrimeErrorCallback;
import unnamed.TapPayCardConfig;

public class a {
    public static final String UNAVAILABLE = "Google Pay is not available";

    public final Activity activity;
    public final b_2 merchant;
    public final TapPayCardConfig consumer;

    public a(Activity activity, b_2 merchant, TapPayCardConfig consumer) {
        this.activity = activity;
        this.merchant = merchant;
        this.consumer = consumer;
    }

    /** Asks whether Google Pay can be used: never here. */
    public void j(AuthResultCallback callback) {
        callback.onResult(false, UNAVAILABLE);
    }

    /** Would open the Google Pay sheet for the transaction; nothing opens here. */
    public void k(TransactionInfo transactionInfo, int requestCode) {
        Log.w("TPDGooglePay", UNAVAILABLE);
    }

    /** Would turn the payment data into a prime; here it always fails. */
    public void i(PaymentData paymentData, PrimeCallback success, PrimeErrorCallback failure) {
        failure.onError(-1, UNAVAILABLE);
    }

    /** Receives the prime of a Google Pay payment. */
    public interface PrimeCallback {
        void onSuccess(String prime, PaymentResult result, MerchantReferenceInfo merchantReferenceInfo);
    }
}
