// Stand-in for Play services wallet's wallet-object UriData (wallet is not a served package): only
// the constructor that its parcel creator (unnamed.UriDataCreator) calls.
package com.google.android.gms.wallet.wobs;

public final class UriData {
    public UriData(String uri, String description) {
    }
}
