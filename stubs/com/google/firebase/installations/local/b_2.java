// Stand-in for Firebase Installations' persisted installation state under the name that FirebaseStateHandler here
// takes (firebase-installations is not served): a state handed to a handler; no member is called.
package com.google.firebase.installations.local;

public final class b_2 {
}
