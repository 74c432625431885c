package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.PaymentData;

/**
 * Passes the result of a wallet payment-data load on to the completion source it was given. The
 * bundle is ignored.
 */
public final class PaymentCallback extends PaymentCallbacksStub {
    public final CompletionSource callback;

    public PaymentCallback(CompletionSource completionSource) {
        this.callback = completionSource;
    }

    @Override
    public final void onPaymentDataLoaded(Status status, PaymentData paymentData, Bundle bundle) {
        TaskResults.complete(status, paymentData, this.callback);
    }
}
