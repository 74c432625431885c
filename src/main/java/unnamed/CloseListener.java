/*
 * WebSocket listener that ignores opens and closes the socket in onClose.
 */
package unnamed;

public class CloseListener implements WebSocketListener {
    @Override
    public void onOpen(WebSocket websocket) {
    }

    @Override
    public void onClose(WebSocket websocket) {
        websocket.close();
    }
}
