/*
 * Runnable that applies the owner's transform to a result. It posts the outcome to the owner's
 * callback handler and, whatever happens, clears a flag, releases the result and notifies the
 * client. BasePendingResult.o is set to true only for the span of the transform and the send.
 */
package unnamed;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class PendingResultRunnable implements Runnable {
    public final PendingResultOwner owner;
    public final ResultHolder result;

    public PendingResultRunnable(PendingResultOwner owner, ResultHolder result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            try {
                // Set before the transform and reset in the finally block, so it stays true only
                // while this run is in progress.
                BasePendingResult.o.set(Boolean.TRUE);
                // The transformed result goes to the callback handler as message 0, a failure of the
                // transform as message 1.
                Object transformed = ApiClientUtils.checkNotNull(PendingResultOwner.getTransform(this.owner)).onSuccess(this.result);
                PendingResultOwner xkVar = this.owner;
                PendingResultOwner.getCallbackHandler(xkVar).sendMessage(
                        PendingResultOwner.getCallbackHandler(xkVar).obtainMessage(0, transformed));
            } catch (RuntimeException e) {
                PendingResultOwner xkVar2 = this.owner;
                PendingResultOwner.getCallbackHandler(xkVar2).sendMessage(
                        PendingResultOwner.getCallbackHandler(xkVar2).obtainMessage(1, e));
            }
        } finally {
            // The cleanup runs after success and after a caught RuntimeException alike, so the
            // result is released exactly once per run.
            BasePendingResult.o.set(Boolean.FALSE);
            PendingResultOwner.releaseResult(this.owner, this.result);
            com.google.android.gms.common.api.c client = (com.google.android.gms.common.api.c) PendingResultOwner.getClientReference(this.owner).get();
            // The client reference can yield null, in which case no client is notified.
            if (client != null) {
                client.o(this.owner);
            }
        }
    }
}
