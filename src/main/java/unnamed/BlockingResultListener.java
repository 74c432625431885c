/*
 * Lets a caller block until a listener hears any outcome. Success, failure and cancellation each
 * count down a one-shot latch. await waits on that latch with no limit, and awaitTimed waits for a
 * bounded time. The constructor ignores its context argument.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BlockingResultListener<T> implements ResultListener<T> {
    public final CountDownLatch latch = new CountDownLatch(1);

    public BlockingResultListener(TaskContext context) {
    }

    public final void await() throws InterruptedException {
        this.latch.await();
    }

    public final boolean awaitTimed(long timeout, TimeUnit unit) throws InterruptedException {
        return this.latch.await(timeout, unit);
    }

    @Override
    public final void onCanceled() {
        this.latch.countDown();
    }

    @Override
    public final void onFailure(Exception exception) {
        this.latch.countDown();
    }

    @Override
    public final void onSuccess(T result) {
        this.latch.countDown();
    }
}
