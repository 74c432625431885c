// Stand-in for Firebase Auth's zzx (firebase-auth is not served), its FirebaseUser: the called members only, under the
// R8 name that MultiFactorInfoWrapper here calls (h2: the user's second factors).
package com.google.firebase.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.MultiFactorInfo;

import java.util.ArrayList;
import java.util.List;

public class zzx extends AbstractSafeParcelable {
    public final List<MultiFactorInfo> multiFactorInfos = new ArrayList<>();

    public List<MultiFactorInfo> h2() {
        return multiFactorInfos;
    }

    // Parcelling, for the parcel creators here that read it (AuthResultCreator): its fields
    // are not parcelled here, so it parcels as an empty SafeParcel object and its CREATOR skips the object's fields.
    public static final Parcelable.Creator<zzx> CREATOR = new Parcelable.Creator<zzx>() {
        public zzx createFromParcel(Parcel in) {
            in.setDataPosition(SafeParcelReader.validateObjectHeader(in));
            return new zzx();
        }

        public zzx[] newArray(int size) {
            return new zzx[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
    }
}
