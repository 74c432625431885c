/*
 * Handles the first request of an email link flow. On success it calls R1(true) on the held zzaay
 * request, passes the response's S1 value to Q1, and sends the request through the AuthApi
 * operations with a ResultListener. On error it maps the message to a Status and fails the
 * completion source.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzaay;
import com.google.android.gms.internal.firebase_auth_api.zzzy;

public final class EmailLinkCallback implements AuthCallback {
  public final AuthApi authClient;
  public final zzaay request;
  public final TaskCompletionSource2 completionSource;

  public EmailLinkCallback(AuthApi authClient, zzaay request, TaskCompletionSource2 completionSource) {
    this.authClient = authClient;
    this.request = request;
    this.completionSource = completionSource;
  }

  @Override
  public final void onError(String errorMessage) {
    Status status = StatusMapper2.toStatus(errorMessage);
    completionSource.setFailure(status);
  }

  @Override
  public final void onSuccess(Object result) {
    // The cast requires the success result to be a zzzy; any other type throws ClassCastException
    // here.
    zzzy gitkitResponse = (zzzy) result;
    request.R1(true);
    request.Q1(gitkitResponse.S1());
    AuthApi.getOperations(authClient).send(request, new ResultListener(this, this));
  }
}
