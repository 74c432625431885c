package unnamed;

/**
 * Callback receiving a {@link ViewModelHost}.
 */

public interface OnResultListener {
    /**
     * A single abstract method, so a lambda can supply it.
     */
    void handleResult(ViewModelHost apiResult);
}
