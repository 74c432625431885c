/*
 * Handler bound to the given Looper. It passes each incoming message, together with its owner, to
 * ServiceMessageProcessor.process on that looper's thread.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

public final class ServiceHandler extends com.google.android.gms.internal.base.zau {
  public final ServiceMessageProcessor owner;

  public ServiceHandler(ServiceMessageProcessor owner2, Looper looper) {
    super(looper);
    owner = owner2;
  }

  @Override // android.os.Handler
  public final void handleMessage(Message message) {
   ServiceMessageProcessor.process(owner, message);
  }
}
