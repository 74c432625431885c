package unnamed;

import android.os.Message;

/** A Play services owner of a service's messages (its library is not served), as {@code ServiceHandler} hands them on: it keeps a copy of the last. */
public class ServiceMessageProcessor {
    public Message last;

    public static void process(ServiceMessageProcessor owner, Message message) {
        owner.last = Message.obtain(message);
    }
}
