// Stand-in for play-services-measurement's zzq (the library is not served): the app-info parcel that measurement's
// service calls carry, as UserPropertiesFetcher hands it on; no member is called.
package com.google.android.gms.measurement.internal;

public final class zzq {
}
