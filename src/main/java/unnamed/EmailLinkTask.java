/*
 * Link operation for an email credential. Execute installs a LinkCallback for the task source,
 * applies the inherited sessionToken to the credential through S1, and dispatches it wrapped in
 * zzss under requestId. Later, onOperation builds a user from the inherited firebaseApp and
 * request, notifies the callback registry and sets the result.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzss;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;

public final class EmailLinkTask extends LinkOperation {
  public final EmailAuthCredential credential;

  public EmailLinkTask(EmailAuthCredential credential) {
    super(2);
    this.credential = ApiClientUtils.checkNotNull(credential, "credential cannot be null");
  }

  @Override
  public final String getOperationName() {
    return "linkEmailAuthCredential";
  }

  @Override
  public final void execute(TaskCompletionSource taskCompletionSource, RequestDispatcher dispatcher) {
    callback = new LinkCallback(this, taskCompletionSource);
    EmailAuthCredential emailAuthCredential = credential;
    // The stored credential is changed in place, so it keeps this token for any later call.
    emailAuthCredential.S1(sessionToken);
    dispatcher.dispatch(new zzss(emailAuthCredential), requestId);
  }

  @Override
  public final void onOperation() {
    zzx user = AuthOperations.createFirebaseUser(super.firebaseApp, super.request);
    ((CallbackRegistry) callbacks).notifyResult(super.operationId, user);
    setResult(new zzr(user));
  }
}
