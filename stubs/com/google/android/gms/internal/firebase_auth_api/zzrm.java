// Stand-in for Firebase Auth's zzrm (firebase-auth is not served): the called members only, the values that
// its parcel creator here (PhoneAuthResultCreator) reads, in field order.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.PhoneAuthCredential;

public final class zzrm {
    public final PhoneAuthCredential field1;
    public final String field2;
    public final String field3;

    public zzrm(PhoneAuthCredential field1, String field2, String field3) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
    }
}
