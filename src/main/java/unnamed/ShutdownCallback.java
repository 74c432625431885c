/*
 * Listener whose action simply calls ReleaseHelper.release().
 */
package unnamed;

public final class ShutdownCallback implements ActionListenerRegistry.Listener {
    @Override
    public final void onAction() {
        ReleaseHelper.release();
    }
}
