package unnamed;

/** The activity callback that EmptyActivityCallback implements. */
public interface ActivityCallback {
    void onActivityCreated(android.app.Activity activity);
}
