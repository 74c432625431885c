/*
 * Picks one of two PhoneAuthRequest factories: createWithPhone gets V1, X1 and Y1 when X1 is
 * non-empty, and otherwise createWithSessionCode gets W1, R1 and Y1, so a null X1 and an empty X1
 * both take the second path.
 */
package unnamed;

import android.text.TextUtils;

import com.google.firebase.auth.PhoneAuthCredential;

public final class PhoneCredentialConverter {
   public static PhoneAuthRequest toAuthCredential(PhoneAuthCredential credential) {
      return !TextUtils.isEmpty(credential.X1())?PhoneAuthRequest.createWithPhone(credential.V1(), credential.X1(), credential.Y1()):PhoneAuthRequest.createWithSessionCode(credential.W1(), credential.R1(), credential.Y1());
   }
}
