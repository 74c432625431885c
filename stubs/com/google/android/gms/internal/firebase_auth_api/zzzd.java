// Stand-in for Firebase Auth's zzzd (firebase-auth is not served): the called members only, the values that
// its parcel creator here (AuthCredentialRequestCreator) reads, in field order.
package com.google.android.gms.internal.firebase_auth_api;

import java.util.List;

public final class zzzd {
    public final String field2;
    public final boolean field3;
    public final String field4;
    public final boolean field5;
    public final zzaaw field6;
    public final List<String> field7;

    public zzzd(String field2, boolean field3, String field4, boolean field5, zzaaw field6, List<String> field7) {
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.field7 = field7;
    }
}
