/*
 * Creates the map delegate for a fragment once both an activity and a creation callback are
 * present; whichever arrives second triggers initializeIfReady. Listeners added before that are
 * queued in pendingListeners, registered on the new delegate right after it is created, and then
 * the queue is cleared. Once getDelegate returns non-null, further initializeIfReady calls do
 * nothing and addListener registers directly.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

public final class MapFragmentDelegate extends ChannelOwner {
    public Activity activity;
    public DelegateCreatedListener delegate;
    public final Fragment fragment;
    public final List pendingListeners = new ArrayList();

    public MapFragmentDelegate(Fragment fragment) {
        this.fragment = fragment;
    }

    public static void setActivity(MapFragmentDelegate mapDelegate, Activity newActivity) {
        mapDelegate.activity = newActivity;
        mapDelegate.initializeIfReady();
    }

    @Override
    public final void createDelegate(DelegateCreatedListener delegateListener) {
        this.delegate = delegateListener;
        initializeIfReady();
    }

    public final void addListener(OnResultListener OnResultListener) {
        if (getDelegate() != null) {
            ((MapLifecycleDelegate) getDelegate()).registerListener(OnResultListener);
        } else {
            this.pendingListeners.add(OnResultListener);
        }
    }

    public final void initializeIfReady() {
        // Creation needs both inputs and is skipped when a delegate already exists.
        if (this.activity != null && this.delegate != null && getDelegate() == null) {
            try {
                MapsInitializer.a(this.activity);
                MapFragmentRemote remoteFragment = CreatorLoader.getCreator(this.activity, null).newMapFragmentDelegate(ObjectWrapper.wrap(this.activity));
                // A null remote fragment leaves the listeners queued and no delegate set, so a
                // later setActivity or createDelegate call tries again.
                if (remoteFragment == null) {
                    return;
                }
                this.delegate.onDelegateCreated(new MapLifecycleDelegate(this.fragment, remoteFragment));
                for (OnResultListener OnResultListener : (List<OnResultListener>) this.pendingListeners) {
                    ((MapLifecycleDelegate) getDelegate()).registerListener(OnResultListener);
                }
                this.pendingListeners.clear();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            } catch (GooglePlayServicesNotAvailableException ignored) {
            }
        }
    }
}
