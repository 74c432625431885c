/*
 * Callback taking a status code, a message, an untyped list and two flags.
 */
package unnamed;

import java.util.List;

public interface OnSessionUpdateListener {
    void handleUpdate(int status, String message, List list, boolean changed, boolean arrived);
}
