// Stand-in for Play services wallet's PaymentAuthorizationResult (wallet is not a served package):
// only the constructor that its parcel creator (unnamed.PaymentAuthorizationResultCreator) calls.
package com.google.android.gms.wallet.callback;

import android.os.Bundle;

public final class PaymentAuthorizationResult {
    public PaymentAuthorizationResult(String json, Bundle extras) {
    }
}
