// Stand-in for Play services wallet's internal parcelable zzq (wallet is not a served package):
// only the constructor that its parcel creator (unnamed.ParcelDataCreator) calls.
package com.google.android.gms.internal.wallet;

import android.widget.RemoteViews;

public final class zzq {
    public zzq(String[] strings, int[] ints, RemoteViews remoteViews, byte[] bytes) {
    }
}
