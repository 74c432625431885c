// Stand-in for Firebase Auth's zzx (firebase-auth is not served), its FirebaseUser: the called members only, under the
// R8 name that MultiFactorInfoWrapper here calls (h2: the user's second factors).
package com.google.firebase.auth.internal;

import com.google.firebase.auth.MultiFactorInfo;

import java.util.ArrayList;
import java.util.List;

public class zzx {
    public final List<MultiFactorInfo> multiFactorInfos = new ArrayList<>();

    public List<MultiFactorInfo> h2() {
        return multiFactorInfos;
    }
}
