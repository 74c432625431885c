/*
 * Turns each Firebase Auth request into an AuthApiTask subclass and hands it to the inherited
 * submit, which returns a ResultTask. Sign-in methods attach only the app and callback. Methods
 * that act on an existing user also attach that user and pass the same listener as both callback
 * and state listener. Phone variants call PhoneAuthSupport.ensureAvailable before building their
 * task. The static createFirebaseUser converts a server account response into a zzx user;
 * ReauthCredentialTask uses it when a reply arrives.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzaae;
import com.google.android.gms.internal.firebase_auth_api.zzzr;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzt;
import com.google.firebase.auth.internal.zzx;
import com.google.firebase.auth.internal.zzz;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class AuthOperations extends AuthApiExecutor {

    /**
     * Sets the inherited client and executor. Each instance gets its own cached pool, which
     * creates threads on demand and reuses idle ones.
     */
    public AuthOperations(AppInstance firebaseAuth) {
        this.client = new AuthApiClient(firebaseAuth);
        this.executor = Executors.newCachedThreadPool();
    }

    /**
     * The first entry in the provider list is always built from the response itself with
     * "firebase". One more entry follows for each element of g2, so a response whose g2 holds two
     * elements yields three entries; a null or empty g2 yields one. The other response values are
     * then copied onto the user through l2, k2, j2 and b2.
     */
    public static zzx createFirebaseUser(AppInstance firebaseApp, zzzr responseEmail) {
        ApiClientUtils.checkNotNull(firebaseApp);
        ApiClientUtils.checkNotNull(responseEmail);
        List arrayList = new ArrayList();
        arrayList.add(new zzt(responseEmail, "firebase"));
        List<zzaae> userInfoList =  responseEmail.g2();
        if (userInfoList != null && !userInfoList.isEmpty()) {
            for (int i = 0; i < userInfoList.size(); i++) {
                arrayList.add(new zzt((zzaae) userInfoList.get(i)));
            }
        }
        zzx firebaseUser = new zzx(firebaseApp, arrayList);
        firebaseUser.l2(new zzz(responseEmail.Q1(), responseEmail.P1()));
        firebaseUser.k2(responseEmail.i2());
        firebaseUser.j2(responseEmail.S1());
        firebaseUser.b2(ListConverter.convert(responseEmail.f2()));
        return firebaseUser;
    }

    public final ResultTask signInWithProvider(AppInstance firebaseApp, String provider, String providerType, String extra, UserUpdateListener listener) {
        AuthApiTask task = new ProviderSignInTask(provider, providerType, extra);
        task.setApp( firebaseApp);

        task.setCallback( listener);
        return  submit( task);
    }

    public final ResultTask signInWithEmail(AppInstance firebaseApp, EmailAuthCredential emailCredential, UserUpdateListener listener) {
        AuthApiTask task = new EmailSignInTask(emailCredential);
        task.setApp( firebaseApp);
        task.setCallback( listener);
        return  submit( task);
    }

    /**
     * ensureAvailable runs before the task is built, so nothing is submitted if it throws.
     */
    public final ResultTask signInWithPhone(AppInstance firebaseApp, PhoneAuthCredential phoneCredential, String data, UserUpdateListener listener) {
        PhoneAuthSupport.ensureAvailable();
        AuthApiTask task = new PhoneSignInTask(phoneCredential, data);
        task.setApp( firebaseApp);
        task.setCallback( listener);
        return submit(task);
    }

    /**
     * The listener is registered twice, as the completion callback and as the state listener that
     * tracks the user.
     */
    public final ResultTask reauthenticateWithToken(AppInstance firebaseApp, FirebaseUser firebaseUser, String provider, UserStateListener listener) {
        AuthApiTask task = new TokenReauthTask(provider);
        task.setApp( firebaseApp);
        task.setUser( firebaseUser);
        task.setCallback( listener);
        task.setStateListener( listener);
        return  submit( task);
    }

    /**
     * Picks the task by credential type after null checks. An email credential goes to
     * EmailLinkUserTask when X1 is true and to EmailCredentialUserTask otherwise. A phone
     * credential goes to PhoneCredentialUserTask, and any other credential goes to
     * AuthCredentialUserTask.
     */
    public final ResultTask reauthenticateWithCredential(AppInstance firebaseApp, FirebaseUser firebaseUser, AuthCredential authCredential, UserStateListener listener) {
        ApiClientUtils.checkNotNull(firebaseApp);
        ApiClientUtils.checkNotNull(authCredential);
        ApiClientUtils.checkNotNull(firebaseUser);
        ApiClientUtils.checkNotNull(listener);
        List providerIds = firebaseUser.Z1();
        // If the user's Z1 list already holds the credential's P1 value, the call ends here as a
        // failed ResultTask with status 17015, without throwing or submitting anything.
        if (providerIds != null && providerIds.contains(authCredential.P1())) {
            return ResultTasks.forFailure(AuthErrors.fromStatus(new Status(17015)));
        }
        if (authCredential instanceof EmailAuthCredential) {
            EmailAuthCredential emailCredential =  (EmailAuthCredential) authCredential;
            if (emailCredential.X1()) {
                AuthApiTask task = new EmailLinkUserTask(emailCredential);
                task.setApp(firebaseApp);
                task.setUser(firebaseUser);
                task.setCallback(listener);
                task.setStateListener(listener);
                return submit(task);
            }
            AuthApiTask task =  new EmailCredentialUserTask(emailCredential);
            task.setApp( firebaseApp);
            task.setUser( firebaseUser);
            task.setCallback( listener);
            task.setStateListener( listener);
            return submit(task);
        }else if (authCredential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phoneCredential =  (PhoneAuthCredential) authCredential;
            PhoneAuthSupport.ensureAvailable();
            AuthApiTask task = new PhoneCredentialUserTask(phoneCredential);
            task.setApp( firebaseApp);
            task.setUser( firebaseUser);
            task.setCallback( listener);
            task.setStateListener( listener);
            return submit( task);
        }
        else {
            ApiClientUtils.checkNotNull(firebaseApp);
            ApiClientUtils.checkNotNull(authCredential);
            ApiClientUtils.checkNotNull(firebaseUser);
            ApiClientUtils.checkNotNull(listener);
            AuthApiTask task = new AuthCredentialUserTask(authCredential);
            task.setApp( firebaseApp);
            task.setUser( firebaseUser);
            task.setCallback( listener);
            task.setStateListener( listener);
            return submit( task);
        }
    }

    /**
     * ReauthCredentialTask only succeeds when the returned account's S1 matches the given user's,
     * ignoring case.
     */
    public final ResultTask reauthenticateWithCredentialAndData(AppInstance firebaseApp, FirebaseUser firebaseUser, AuthCredential authCredential, String data, UserStateListener listener) {
        AuthApiTask reauthCredentialTask = new ReauthCredentialTask(authCredential, data);
        reauthCredentialTask.setApp( firebaseApp);
        reauthCredentialTask.setUser( firebaseUser);
        reauthCredentialTask.setCallback( listener);
        reauthCredentialTask.setStateListener( listener);
        return  submit( reauthCredentialTask);
    }

    public final ResultTask reauthenticateWithEmail(AppInstance firebaseApp, FirebaseUser firebaseUser, EmailAuthCredential emailCredential, UserStateListener listener) {
        AuthApiTask task = new EmailReauthTask(emailCredential);
        task.setApp( firebaseApp);
        task.setUser( firebaseUser);
        task.setCallback( listener);
        task.setStateListener( listener);
        return submit(task);
    }

    /**
     * All three strings go straight into UserEmailUpdateTask; no null checks are made here.
     */
    public final ResultTask updateEmailAndPassword(AppInstance firebaseApp, FirebaseUser firebaseUser, String email, String password, String emailLink, UserStateListener listener) {
        AuthApiTask task = new UserEmailUpdateTask( email,  password,  emailLink);
        task.setApp( firebaseApp);
        task.setUser( firebaseUser);
        task.setCallback( listener);
        task.setStateListener( listener);
        return submit( task);
    }

    public final ResultTask reauthenticateWithPhone(AppInstance firebaseApp, FirebaseUser firebaseUser, PhoneAuthCredential phoneCredential, String data, UserStateListener listener) {
        PhoneAuthSupport.ensureAvailable();
        AuthApiTask task = new PhoneReauthTask(phoneCredential, data);
        task.setApp( firebaseApp);
        task.setUser( firebaseUser);
        task.setCallback( listener);
        task.setStateListener( listener);
        return  submit( task);
    }

    /**
     * Like the other sign-in methods, this attaches no user, only the app and the callback.
     */
    public final ResultTask signInWithCredentialData(AppInstance firebaseApp, AuthCredential authCredential, String data, UserUpdateListener listener) {
        AuthApiTask task = new CredentialSignInTask( authCredential, data);
        task.setApp( firebaseApp);
        task.setCallback( listener);
        return submit( task);
    }
}
