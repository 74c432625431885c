/*
 * Static adapters that forward to Okio's factory functions. Sockets, files and input streams
 * become Sources, sockets become Sinks, and either kind can be wrapped in a buffered view. Opening
 * a file source throws IOException, for example when the file is missing.
 * getIsAndroidAssertionError asks Okio whether an AssertionError is the one Android raises when
 * getsockname fails.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public final class SocketIoKt {
    public static final boolean getIsAndroidAssertionError(AssertionError $this$isAndroidAssertionError) {
        return Okio.isAndroidGetsocknameError($this$isAndroidAssertionError);
    }

    public static final Sink getSocketSink(Socket $this$socketSink) throws IOException {
        return Okio.sink($this$socketSink);
    }

    public static final Source getFileSource(File $this$fileSource) throws IOException {
        return Okio.source($this$fileSource);
    }

    public static final BufferedSink getBufferSink(Sink $this$bufferSink) {
        return Okio.buffer($this$bufferSink);
    }

    public static final BufferedSource getBufferSource(Source $this$bufferSource) {
        return Okio.buffer($this$bufferSource);
    }

    public static final Source getStreamSource(InputStream source) {
        return Okio.source(source);
    }

    public static final Source getSocketSource(Socket $this$socketSource) throws IOException {
        return Okio.source($this$socketSource);
    }
}
