// Stand-in for Firebase Auth's TwitterAuthCredential (firebase-auth is not served): the called members only, the values that
// its parcel creator here reads, in field order.
package com.google.firebase.auth;

public final class TwitterAuthCredential {
    public final String field1;
    public final String field2;

    public TwitterAuthCredential(String field1, String field2) {
        this.field1 = field1;
        this.field2 = field2;
    }
}
