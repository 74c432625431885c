/*
 * Base for a Google Play services listener registration. It bundles a ListenerHolder with the
 * features, the auto-resolve flag and the minimum APK version that the call declares. The
 * registration itself is left to execute, which receives the client and a TaskCompletionSource to
 * complete.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * @param <A> The type of client.
 * @param <L> The type of the listener.
 */
public abstract class ApiRegistrationMethod<A extends com.google.android.gms.common.api.Api.AnyClient, L> {

    public final ListenerHolder<L> listenerHolder;

    public final Feature[] features;

    public final boolean autoResolve;

    public final int minApkVersion;

    public ApiRegistrationMethod(ListenerHolder<L> listenerHolder) {
        // Defaults to no features, no auto-resolve and a minimum APK version of 0.
        this(listenerHolder, null, false, 0);
    }

    public ApiRegistrationMethod(ListenerHolder<L> listenerHolder, Feature[] features, boolean autoResolve, int minApkVersion) {
        this.listenerHolder = listenerHolder;
        this.features = features;
        this.autoResolve = autoResolve;
        this.minApkVersion = minApkVersion;
    }

    public void clearListener() {
        listenerHolder.clear();
    }

    public ListenerHolder.ListenerKey<L> getListenerKey() {
        return listenerHolder.getListenerKey();
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show through every later call.
     */
    public Feature[] getFeatures() {
        return features;
    }

    public final int getMinApkVersion() {
        return minApkVersion;
    }

    public final boolean isAutoResolve() {
        return autoResolve;
    }

    public abstract void execute(A client, TaskCompletionSource<Void> completionSource) throws RemoteException;
}
