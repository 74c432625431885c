// Stand-in for Google Pay's result helper (play-services-wallet is not a served package): reads
// the failure status a payment sheet result would carry; there is none here.
package com.google.android.gms.wallet;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public final class AutoResolveHelper {
    private AutoResolveHelper() {
    }

    public static Status getStatusFromIntent(Intent data) {
        return null;
    }
}
