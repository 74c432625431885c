// Stand-in for Google Pay's payment result (play-services-wallet is not a served package): no
// Google Pay sheet exists here, so a result intent never carries payment data.
package com.google.android.gms.wallet;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class PaymentData {
    private PaymentData() {
    }

    public static PaymentData getFromIntent(Intent data) {
        return null;
    }

    // The constructor that its parcel creator (unnamed.PaymentDataCreator) calls.
    public PaymentData(String email, CardInfo cardInfo, UserAddress shippingAddress, PaymentMethodToken paymentMethodToken,
            String googleTransactionId, Bundle savedState, String json, Bundle extraData) {
    }
}
