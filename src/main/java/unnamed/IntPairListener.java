/*
 * Receives position, zoom, state and general events, each as an event code and a value.
 */
package unnamed;

public interface IntPairListener {
    void onPositionChanged(int eventCode, int eventVal);
    void onZoomChanged(int eventCode, int eventVal);
    void onStateChanged(int eventCode, int eventVal);
    void onEventReceived(int eventCode, int eventVal, Object eventBuffer);
}
