// Stand-in for Firebase Auth's PhoneAuthCredential (firebase-auth is not served): the called members only, under the
// R8 names that PhoneCredentialConverter here calls.
package com.google.firebase.auth;

public final class PhoneAuthCredential {
    public String sessionInfo;
    public String smsCode;
    public String phoneNumber;
    public String temporaryProof;
    public boolean autoCreate;

    public String W1() {
        return sessionInfo;
    }

    public String R1() {
        return smsCode;
    }

    public String V1() {
        return phoneNumber;
    }

    public String X1() {
        return temporaryProof;
    }

    public boolean Y1() {
        return autoCreate;
    }
}
