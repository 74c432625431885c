// Stand-in for Play services wallet's PaymentCardRecognitionIntentRequest (wallet is not a served
// package): only the constructor that its parcel creator calls.
package com.google.android.gms.wallet;

public final class PaymentCardRecognitionIntentRequest {
    public PaymentCardRecognitionIntentRequest(int request) {
    }
}
