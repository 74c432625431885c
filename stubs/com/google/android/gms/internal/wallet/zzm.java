// Stand-in for Play services wallet's internal byte-array parcelable zzm (wallet is not a served
// package): only the constructor that its parcel creator (unnamed.ByteArrayCreator) calls.
package com.google.android.gms.internal.wallet;

public final class zzm {
    public zzm(byte[] bytes) {
    }
}
