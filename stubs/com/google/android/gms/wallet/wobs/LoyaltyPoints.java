// Stand-in for Play services wallet's wallet-object LoyaltyPoints (wallet is not a served package): only
// the constructor that its parcel creator (unnamed.LoyaltyPointsCreator) calls.
package com.google.android.gms.wallet.wobs;

public final class LoyaltyPoints {
    public LoyaltyPoints(String label, LoyaltyPointsBalance balance, TimeInterval timeInterval) {
    }
}
