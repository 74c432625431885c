/*
 * Holds a manager, a shared client reference and a callback so that, when O runs, the client is
 * wrapped and passed to the manager with that callback and a true flag.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

public final class ApiConnectCallback implements com.google.android.gms.common.api.c.b_2 {
   public ApiConnectCallback(ApiClientManager owner, AtomicReference clientRef, StatusPendingResult callback) {
      this.owner = owner;
      this.clientRef = clientRef;
      this.callback = callback;
   }

   @Override
   public final void O(Bundle connectionHint) {
      // The reference is read only when O runs, so whatever client it holds at that moment is the
      // one used.
      com.google.android.gms.common.api.c client = (com.google.android.gms.common.api.c)this.clientRef.get();
      ApiClientManager.onClientReady(this.owner, ApiClientUtils.wrapClient(client), this.callback, true);
   }

   @Override
   public final void F(int cause) {
   }

   public final AtomicReference clientRef;
   public final StatusPendingResult callback;
   public final ApiClientManager owner;
}
