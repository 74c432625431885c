package unnamed;

/** The WebSocket client's listener of a socket's opening and closing, which `CloseListener` implements. */
public interface WebSocketListener {
    void onOpen(WebSocket websocket);

    void onClose(WebSocket websocket);
}
