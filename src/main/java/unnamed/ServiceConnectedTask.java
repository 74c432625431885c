/*
 * Completes a service connection as a Runnable while holding the client's lock. It wraps the
 * binder in a proxy, sets state to 2 and calls onConnected. If the binder is null or building the
 * proxy throws, it calls fail with code 0 instead.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

public final class ServiceConnectedTask implements Runnable {

  public final RemoteServiceClient service;
  public final IBinder binder;

  public ServiceConnectedTask(RemoteServiceClient service, IBinder binder) {
    this.service = service;
    this.binder = binder;
  }

  @Override
  public final void run() {
    RemoteServiceClient service = this.service;
    IBinder binder = this.binder;
    synchronized (service) {
      if (binder != null) {
        try {
          service.proxy = new RemoteServiceProxy(binder);
        } catch (RemoteException e) {
          service.fail(0, e.getMessage());
          return;
        }
        service.state = 2;
        service.onConnected();
      } else {
        service.fail(0, "Null service connection");
      }
    }
  }
}
