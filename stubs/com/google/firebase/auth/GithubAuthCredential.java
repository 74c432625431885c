// Stand-in for Firebase Auth's GithubAuthCredential (firebase-auth is not served): the called members only, the values that
// its parcel creator here reads, in field order.
package com.google.firebase.auth;

public final class GithubAuthCredential {
    public final String field1;

    public GithubAuthCredential(String field1) {
        this.field1 = field1;
    }
}
