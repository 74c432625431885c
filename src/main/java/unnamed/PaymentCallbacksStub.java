package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.PaymentData;

/**
 * The wallet service's callbacks as {@link PaymentCallback} receives them: the payment data, once loaded.
 */
public abstract class PaymentCallbacksStub {
    public abstract void onPaymentDataLoaded(Status status, PaymentData paymentData, Bundle bundle);
}
