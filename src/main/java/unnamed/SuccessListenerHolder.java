package unnamed;

/** Play services tasks' holder of a success listener, which SuccessNotifier reads under the holder's lock. */
public final class SuccessListenerHolder {
    public final Object lock = new Object();
    public SuccessListener listener;

    public SuccessListenerHolder(SuccessListener listener) {
        this.listener = listener;
    }

    public static Object getLock(SuccessListenerHolder holder) {
        return holder.lock;
    }

    public static SuccessListener getListener(SuccessListenerHolder holder) {
        return holder.listener;
    }
}
