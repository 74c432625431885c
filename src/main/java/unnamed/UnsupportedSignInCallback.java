/*
 * Sign-in callback whose success and failure handlers both throw UnsupportedOperationException, so
 * delivering any sign-in outcome to it raises that exception.
 */
package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class UnsupportedSignInCallback extends SignInCallback {
    @Override
    public void onSignedIn(GoogleSignInAccount signInAccount, Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onSignInFailed(Status status) {
        throw new UnsupportedOperationException();
    }
}
