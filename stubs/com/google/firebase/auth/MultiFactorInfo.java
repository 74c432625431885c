// Stand-in for Firebase Auth's MultiFactorInfo (firebase-auth is not served): a second factor of a user; no member is
// called.
package com.google.firebase.auth;

public abstract class MultiFactorInfo {
}
