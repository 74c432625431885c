package unnamed;

/** The WebSocket client's socket, as `CloseListener` uses it. */
public interface WebSocket {
    void close();
}
