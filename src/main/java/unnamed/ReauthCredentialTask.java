/*
 * Reauthenticates with a credential plus extra data. The constructor turns the credential into a
 * request with P1 set to false and wraps it in zzsm. dispatch sends the request through the
 * client. onResponse rebuilds the user with AuthOperations.createFirebaseUser and succeeds only if
 * that user matches the current one; otherwise it fails with status 17024.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzaay;
import com.google.android.gms.internal.firebase_auth_api.zzsm;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;

public final class ReauthCredentialTask extends AuthApiTask
{
  public final zzsm request;

  public ReauthCredentialTask(AuthCredential credential, String data)
  {
    super(2);
    ApiClientUtils.checkNotNull(credential, "credential cannot be null");
    zzaay verifyRequest = CredentialRequests.toRequest(credential, data);
    verifyRequest.P1(false);
    request = new zzsm(verifyRequest);
  }

  @Override
  public final void dispatch(TaskCompletionSource completionSource, AuthApiClient client)
  {
    // The result callback must be in place before the call, so the response can complete
    // completionSource.
    resultCallback = new TaskResultCallback(this, completionSource);
    client.reauthenticateWithCredentialWithData(request, apiCallback);
  }

  @Override
  public final void onResponse()
  {
    zzx user = AuthOperations.createFirebaseUser(app, accountInfo);
    // Compared ignoring case, so "AbC" and "abc" match. The listener is told about the update
    // before succeed completes the task.
    if (currentUser.S1().equalsIgnoreCase(user.S1()))
    {
      ((UserUpdateListener)listener).onUserUpdated(tokenResponse, user);
      succeed(new zzr(user));
    } else {
      fail(new Status(17024));
    }
  }

  @Override
  public final String getOperationName()
  {
    return "reauthenticateWithCredentialWithData";
  }
}
