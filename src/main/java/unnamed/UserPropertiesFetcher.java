/*
 * Runs one user-property query against a remote service and publishes the answer through a shared
 * AtomicReference that another thread waits on. run holds the reference's monitor for the whole
 * call. It stores either the service's result or, on failure, an empty list. Its finally block
 * calls notify to wake one waiter, so callers must wait on that same reference object.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzq;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fetches user properties into a shared reference and notifies whoever waits on it.
 */
public final class UserPropertiesFetcher implements Runnable {
  public final String origin;
  public final String name;
  public final zzq appInfo;
  public final boolean includeInternal;
  public final AtomicReference result;
  public final ServiceHelper service;

  public UserPropertiesFetcher(ServiceHelper service, AtomicReference result,
      String unused, String origin, String name, zzq appInfo, boolean includeInternal) {
    this.service = service;
    this.result = result;
    this.origin = origin;
    this.name = name;
    this.appInfo = appInfo;
    this.includeInternal = includeInternal;
  }

  @Override
  public final void run() {
    // Holding this monitor is required by notify below, which would otherwise throw
    // IllegalMonitorStateException.
    synchronized (this.result) {
      try {
        RemoteService remoteService = ServiceHelper.getService(this.service);
        if (remoteService == null) {
          this.service.app.getLogger().error().log(
              "(legacy) Failed to get user properties; not connected to service", null,
              this.origin, this.name);
          this.result.set(Collections.emptyList());
          // The finally block still runs after this return, so a waiter is woken with the empty
          // list.
          return;
        }

        if (TextUtils.isEmpty(null)) {
          ApiClientUtils.checkNotNull(appInfo);
          this.result.set(remoteService.getUserProperties(origin, name, this.includeInternal, appInfo));
        } else {
          this.result.set(remoteService.getUserPropertiesForApp(null, origin, name, this.includeInternal));
        }
        // Only reached after one of the remote calls above returns normally.
        ServiceHelper.onServiceCalled(this.service);
      } catch (RemoteException e) {
        this.service.app.getLogger().error().log(
            "(legacy) Failed to get user properties; remote exception", null,
            this.origin, e);
        // Storing an empty list on failure gives the waiter a usable value instead of whatever the
        // reference held before.
        this.result.set(Collections.emptyList());
      } finally {
        this.result.notify();
      }
    }
  }
}
