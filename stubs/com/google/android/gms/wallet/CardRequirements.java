// Stand-in for Play services wallet's CardRequirements (wallet is not a served package): only the
// constructor that its parcel creator (unnamed.CardRequirementsCreator) calls.
package com.google.android.gms.wallet;

import java.util.ArrayList;

public final class CardRequirements {
    public CardRequirements(ArrayList<Integer> allowedCardNetworks, boolean allowPrepaidCards, boolean billingAddressRequired, int billingAddressFormat) {
    }
}
