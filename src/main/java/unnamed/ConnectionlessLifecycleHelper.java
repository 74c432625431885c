/*
 * Attaches to an activity's lifecycle fragment and keeps a set of client keys. While the activity
 * is started or resumed and the set is non-empty, it registers itself with an ApiManager, and it
 * removes itself on stop. register reuses the helper stored under the tag
 * "ConnectionlessLifecycleHelper" or creates one, then adds the key and registers the helper at
 * once. Connection failures and retries are passed straight to the manager.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class ConnectionlessLifecycleHelper extends LifecycleFragmentBase
{

    public static void register(Activity activity, ApiManager cm, ClientKey<?> key)
    {
        LifecycleFragmentHost lih = LifecycleCallback.getFragment(activity);

        ConnectionlessLifecycleHelper helper = lih.getCallbackOrNull("ConnectionlessLifecycleHelper", ConnectionlessLifecycleHelper.class);
        if (helper == null)
        {
            // The constructor adds the new helper under the same tag that getCallbackOrNull
            // searches, so later registrations for this activity find and reuse it.
            helper = new ConnectionlessLifecycleHelper(lih, cm, CacheManager.getInstance());
        }

        ApiClientUtils.checkNotNull(key, "ApiKey cannot be null");
        helper.getApiKeys().add(key);
        cm.addConnectionlessHelper(helper);
    }

    /**
     * Keys added by register. dispatchPending re-registers the helper only while this set is
     * non-empty.
     */
    public final SmallArraySet<ClientKey<?>> apiKeys = new SmallArraySet<>();
    public final ApiManager apiManager;

    public ConnectionlessLifecycleHelper(LifecycleFragmentHost lifecycleFragment, ApiManager googleApiManager, CacheManager availability)
    {
        super(lifecycleFragment, availability);
        apiManager = googleApiManager;
        mLifecycleFragment.addCallback("ConnectionlessLifecycleHelper", this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        dispatchPending();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        dispatchPending();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        // Unregisters on stop. The next onStart or onResume adds it back through dispatchPending.
        apiManager.removeConnectionlessHelper(this);
    }

    @Override
    public final void onConnectionFailure(ConnectionResult connectionResult, int errorId)
    {
        apiManager.handleConnectionFailure(connectionResult, errorId);
    }

    @Override
    public final void onRetry()
    {
        apiManager.retryPendingConnections();
    }

    public final SmallArraySet<ClientKey<?>> getApiKeys()
    {
        return apiKeys;
    }

    public final void dispatchPending()
    {
        if (!apiKeys.isEmpty())
            apiManager.addConnectionlessHelper(this);
    }

}
