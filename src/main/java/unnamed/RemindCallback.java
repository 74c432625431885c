/*
 * Callback for submitting reminder items, checking readiness and showing messages.
 */
package unnamed;

public interface RemindCallback {
    void submitItems(RemindItem... items);

    boolean isReady();

    void showMessage(String message);
}
