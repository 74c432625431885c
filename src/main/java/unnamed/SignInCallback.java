package unnamed;

/** Play services auth's sign-in callbacks (internal there) that UnsupportedSignInCallback extends. */
public abstract class SignInCallback {
    public abstract void onSignedIn(com.google.android.gms.auth.api.signin.GoogleSignInAccount signInAccount, com.google.android.gms.common.api.Status status);

    public abstract void onSignInFailed(com.google.android.gms.common.api.Status status);
}
