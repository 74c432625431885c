package unnamed;

/** Play Core's task listener that BlockingResultListener implements: success, failure or cancel. */
public interface ResultListener<T> {
    void onCanceled();

    void onFailure(Exception exception);

    void onSuccess(T result);
}
