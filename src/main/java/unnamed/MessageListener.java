/*
 * Callback for a string plus a TaskRequest on receive, and for a string on remove.
 */
package unnamed;

public interface MessageListener {
    void onReceive(String str, TaskRequest taskRequest);

    void onRemove(String str);
}
