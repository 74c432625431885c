package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/*
 * This class stores the state of a stream in the buffer field
 * for later reference.
 */
public class LineReader implements Closeable {

    public final InputStream inputStream;

    public final Charset charset;

    /*
     * Buffered data is stored in {@code buf}; it is null once the reader has been closed.
     */
    public byte[] buf;

    public int fillPos; // Position of next character to read from input source.
    public int fillEnd; // Index after last character read from input source; -1 while a refill is pending.

    /**
     * Constructs a new {@code LineReader} with the specified capacity.
     *
     * @param inputStream The {@link java.io.InputStream} to read data from.
     * @param capacity    The capacity of the buffer to store bytes for reading.
     * @param charset     The encoding used to decode the bytes.
     * @throws IllegalArgumentException If {@code capacity} is negative or the
     *                                  specified encoding is not supported.
     */
    public LineReader(InputStream inputStream, int capacity, Charset charset) {
        if (inputStream == null || charset == null) {
            // throw null raises a NullPointerException when either argument is missing.
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (!charset.equals(java.nio.charset.StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.inputStream = inputStream;
        this.charset = charset;
        buf = new byte[capacity];
    }

    /**
     * Constructs a new {@code LineReader} with the default capacity of 8 KB.
     *
     * @param in       The {@link java.io.InputStream} to read data from.
     * @param charset  The encoding used to decode the bytes.
     */
    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    public static Charset getCharset(LineReader reader) {
        return reader.charset;
    }

    /**
     * Closes this reader. This implementation closes the buffered source reader
     * and releases the buffer. Nothing is done if this reader has already been
     * closed.
     */
    @Override
    public void close() throws IOException {
        // Locking the stream keeps close from interleaving with a readLine in progress. A second
        // call finds buf null and does nothing.
        synchronized (inputStream) {
            if (buf != null) {
                buf = null;
                inputStream.close();
            }
        }
    }

    /*
     * Read new bytes into buf.
     */
    public final void fillBuffer() throws IOException {
        // At end of stream this throws EOFException instead of returning, and leaves fillPos and
        // fillEnd untouched.
        int result = inputStream.read(buf, 0, buf.length);
        if (result != -1) {
            fillPos = 0;
            fillEnd = result;
        } else {
            throw new EOFException();
        }
    }

    /**
     * Returns whether or not this reader is exhausted.
     *
     * @return {@code true} if all bytes have been read from the source,
     * {@code false} otherwise.
     */
    public boolean isEndOfInput() {
        return fillEnd == -1;
    }

    /**
     * Returns the next line of text available from this reader. A line ends
     * with {@code '\n'} or {@code "\r\n"}; the terminator is not part of the
     * returned text. This method blocks until further text is available,
     * the end of the stream is reached or an exception is thrown.
     *
     * @return the contents of the line.
     * @throws EOFException if the end of input is reached before a line terminator.
     * @throws IOException if this reader is closed or some other I/O error occurs.
     */
    public String readLine() throws IOException {
        synchronized (inputStream) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }

            // Read more data if we are at the end of the buffered data.
            if (fillPos >= fillEnd) {
                // This runs on the first call, when both positions are 0, and whenever the
                // previous line consumed the whole buffer.
                fillBuffer();
            }

            // Try to find a line terminator in the buffer.
            for (int position = fillPos; position != fillEnd; position++) {
                if (buf[position] == '\n') {
                    // The '\r' is dropped here only when it lies inside the current line. One that
                    // ended an earlier read is stripped in the slow path.
                    int lineEnd = position;
                    // Drop a '\r' directly before the '\n'
                    if (position != fillPos && buf[position - 1] == '\r') {
                        lineEnd = position - 1;
                    }
                    String line = new String(buf, fillPos, lineEnd - fillPos, charset.name());
                    // Skips past the '\n' so the next call starts on the following line.
                    fillPos = position + 1;
                    return line;
                }
            }

            // No terminator in the buffer: collect data until one shows up in the stream.
            ByteArrayOutputStream bufferedLine = new ByteArrayOutputStream(fillEnd - fillPos + 80) {
                @Override
                public String toString() {
                    // Inside this subclass, buf and count are the ByteArrayOutputStream's own
                    // fields, not the reader's buffer.
                    int i = count;
                    if (i > 0) {
                        // Strips a trailing '\r', including one that ended a previous read.
                        if (buf[i - 1] == '\r') {
                            i--;
                        }
                    }
                    try {
                        return new String(buf, 0, i, LineReader.getCharset(LineReader.this).name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };

            // A line longer than the buffer is collected across any number of reads.
            while (true) {
                // Saves the rest of the current buffer before the next read overwrites it.
                bufferedLine.write(buf, fillPos, fillEnd - fillPos);
                // Mark unfilled
                fillEnd = -1;
                // fillEnd is -1 at this point, so an EOFException leaves isEndOfInput() true and
                // drops the partial line collected so far.
                fillBuffer();
                // Try to find line terminator in the newly read data
                for (int i = fillPos; i != fillEnd; ++i) {
                    if (buf[i] == '\n') {
                        // A '\n' at the very start of new data adds nothing, since the line is
                        // already complete.
                        if (i != fillPos) {
                            bufferedLine.write(buf, fillPos, i - fillPos);
                        }
                        fillPos = i + 1;
                        return bufferedLine.toString();
                    }
                }
            }
        }
    }

}
