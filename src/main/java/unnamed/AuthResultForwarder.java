/*
 * Relays an auth response to a ResultCallback: success casts the response to zzzy and passes it
 * on, while failure converts the error string to a Status through ErrorMapper first.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzzy;

public final class AuthResultForwarder implements AuthListener {
    public final ResultCallback callback;

    public AuthResultForwarder(AuthContext authContext, ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // AuthListener
    public final void onSuccess(Object response) {
        // A response that is not a zzzy throws ClassCastException here instead of reaching the
        // callback.
        this.callback.onSuccess((zzzy) response);
    }

    @Override // AuthListener
    public final void onFailure(String error) {
        Status status = ErrorMapper.toStatus(error);
        this.callback.onFailure(status);
    }
}
