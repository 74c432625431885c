/*
 * Glide lifecycle listener whose start, stop and destroy callbacks all do nothing.
 */
package unnamed;

public class NoOpCallback implements com.bumptech.glide.manager.LifecycleListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
