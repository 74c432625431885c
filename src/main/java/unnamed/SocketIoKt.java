package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Each method only forwards to OkioSocketBridge or BufferedOkioUtils; results and exceptions come
 * from there unchanged.
 */
public final class SocketIoKt {
    public static final boolean getIsAndroidAssertionError(AssertionError $this$isAndroidAssertionError) {
        return OkioSocketBridge.isAndroidAssertionError($this$isAndroidAssertionError);
    }

    /**
     * The declared IOException passes straight through from the bridge.
     */
    public static final Sink getSocketSink(Socket $this$socketSink) throws IOException {
        return OkioSocketBridge.socketSink($this$socketSink);
    }

    public static final Source getFileSource(File $this$fileSource) {
        return OkioSocketBridge.fileSource($this$fileSource);
    }

    public static final BufferedSink getBufferSink(Sink $this$bufferSink) {
        return BufferedOkioUtils.bufferSink($this$bufferSink);
    }

    public static final BufferedSource getBufferSource(Source $this$bufferSource) {
        return BufferedOkioUtils.bufferSource($this$bufferSource);
    }

    public static final Source getStreamSource(InputStream source) {
        return OkioSocketBridge.streamSource(source);
    }

    public static final Source getSocketSource(Socket $this$socketSource) throws IOException {
        return OkioSocketBridge.socketSource($this$socketSource);
    }
}
