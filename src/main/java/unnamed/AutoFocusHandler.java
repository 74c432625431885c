/*
 * Passes a camera autofocus result to an Android Handler as a message. The message carries
 * messageWhat and the success flag as a Boolean. Each setHandler call arms at most one message,
 * which is sent 1500 ms after the callback.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

public final class AutoFocusHandler implements Camera.AutoFocusCallback {
    public Handler handler;
    public int messageWhat;

    /**
     * Must be called again before each autofocus if the result is wanted, because onAutoFocus
     * clears the handler after posting.
     */
    public void setHandler(Handler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    // Posts the focus result once, delayed, then drops the handler.
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            Message message = currentHandler.obtainMessage(this.messageWhat, Boolean.valueOf(success));
            this.handler.sendMessageDelayed(message, 1500L);
            this.handler = null;
        }
    }
}
