// Stand-in for Firebase Auth's zzagd (firebase-auth is not served): the data type of OrderedItem here; no member is
// called.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzagd {
}
