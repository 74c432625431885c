/*
 * Holds three values fixed at construction and returns them unchanged from the CallResult getters.
 */
package unnamed;

/** The value class behind CallResult: a status, a message and data. */
public final class CallResultImpl extends CallResult {
    public final int status;
    public final String message;
    public final String data;

    /**
     * Nothing is checked here, so a null message or data comes back as null.
     */
    public CallResultImpl(int status, String message, String data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getData() {
        return data;
    }
}
