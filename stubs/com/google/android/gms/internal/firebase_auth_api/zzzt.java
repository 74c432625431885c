// Stand-in for Firebase Auth's zzzt (firebase-auth is not served): the called members only, the list that
// its parcel creator here (ListResponseCreator) reads (field 2).
package com.google.android.gms.internal.firebase_auth_api;

import java.util.List;

public final class zzzt {
    public final List<zzzr> field2;

    public zzzt(List<zzzr> field2) {
        this.field2 = field2;
    }
}
