/*
 * Adapts AuthListener results to a ResultCallback. Failures become a Status through ErrorMapper
 * and go to the listener. Successes turn a TokenResponse into a zzzy token, which is handed to
 * AuthContext.processToken together with the listener and this callback.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzzy;

public final class TokenCallback implements AuthListener {
    public final AuthContext owner;
    public final ResultCallback listener;

    public TokenCallback(AuthContext authContext, ResultCallback resultCallback) {
        this.owner = authContext;
        this.listener = resultCallback;
    }

    @Override
    public final void onFailure(String error) {
        Status status = ErrorMapper.toStatus(error);
        this.listener.onError(status);
    }

    @Override
    public final void onSuccess(Object object) {
        // The cast assumes a successful result is a TokenResponse; any other type throws
        // ClassCastException here.
        TokenResponse response = (TokenResponse) object;
        // The token type is fixed to "Bearer", and expiresIn is boxed to a Long for the
        // constructor.
        zzzy token = new zzzy(response.getRefreshToken(), response.getAccessToken(), Long.valueOf(response.getExpiresIn()), "Bearer");
        AuthContext.processToken(this.owner, token, null, null, response.getAdditionalInfo(), null, this.listener, this);
    }
}
