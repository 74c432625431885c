/*
 * Completes a Task when payment data arrives. On success, TaskUtil sets the PaymentData as the
 * result; otherwise it fails the task with an ApiException built from the status. The Bundle is
 * ignored.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wallet.PaymentData;

public final class PaymentCallback extends PaymentCallbacksStub {
    public final TaskCompletionSource callback;

    public PaymentCallback(TaskCompletionSource completionSource) {
        this.callback = completionSource;
    }

    @Override
    public final void onPaymentDataLoaded(Status status, PaymentData paymentData, Bundle bundle) {
        TaskUtil.setResultOrApiException(status, paymentData, this.callback);
    }
}
