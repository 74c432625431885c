// Stand-in for Play services wallet's IsReadyToPayRequest (wallet is not a served package): only
// the constructor that its parcel creator (unnamed.IsReadyToPayRequestCreator) calls.
package com.google.android.gms.wallet;

import java.util.ArrayList;

public final class IsReadyToPayRequest {
    public IsReadyToPayRequest(ArrayList allowedCardNetworks, String field4, String field5, ArrayList allowedPaymentMethods, boolean existingPaymentMethodRequired, String json) {
    }
}
