package unnamed;

/**
 * Receives a task's raw response text on the main thread.
 */
public interface ResponseListener {
    void onResponse(String response);
}
