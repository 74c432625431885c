// Stand-in for Google Pay's payment result (play-services-wallet is not a served package): no
// Google Pay sheet exists here, so a result intent never carries payment data.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    private PaymentData() {
    }

    public static PaymentData getFromIntent(Intent data) {
        return null;
    }
}
