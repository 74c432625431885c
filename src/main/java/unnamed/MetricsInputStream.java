/*
 * Wraps an InputStream and records request metrics as it is read: the time of the first byte, the
 * running byte count and the completion time. Every read and skip stamps firstByteTime on its
 * first use, and reaching end of stream (a -1 result) records completion and builds the metric.
 * close builds the metric again with whatever was gathered, keeping the first completion time
 * seen. Any IOException from the wrapped stream sets the completion time, logs the metric as an
 * error and is rethrown.
 */
package unnamed;

import com.google.firebase.perf.util.Timer;

import java.io.IOException;
import java.io.InputStream;

public final class MetricsInputStream extends InputStream {
  public final Timer timer;
  public final InputStream wrappedStream;
  public final RequestMetricBuilder metric;
  public long firstByteTime;
  /**
   * -1 marks an unknown value for byteCount and completionTime; once completionTime is set it is
   * not replaced, so a later end of stream or close keeps the earlier value.
   */
  public long byteCount = -1L;
  public long completionTime = -1L;

  public MetricsInputStream(InputStream inputStream, RequestMetricBuilder metric, Timer timer) {
    this.timer = timer;
    this.wrappedStream = inputStream;
    this.metric = metric;
    // The first-byte time is seeded from the metric, so a value already recorded there is kept
    // instead of being replaced by the first read.
    this.firstByteTime = metric.getFirstByteTime();
  }

  public int available() throws IOException {
    try {
      return this.wrappedStream.available();
    } catch (IOException e) {
      this.metric.setCompletionTime(this.timer.c());
      RequestMetricErrors.logError(this.metric);
      throw e;
    }
  }

  public void close() throws IOException {
    long elapsedTime = this.timer.c();
    // Closing before end of stream takes the close time as the completion time.
    if (this.completionTime == -1L) {
      this.completionTime = elapsedTime;
    }

    try {
      this.wrappedStream.close();
      // Values still at -1 are not copied into the metric.
      if (this.byteCount != -1L) {
        this.metric.setBytesRead(this.byteCount);
      }

      if (this.firstByteTime != -1L) {
        this.metric.setFirstByteTime(this.firstByteTime);
      }

      this.metric.setCompletionTime(this.completionTime);
      this.metric.build();
    } catch (IOException e) {
      this.metric.setCompletionTime(this.timer.c());
      RequestMetricErrors.logError(this.metric);
      throw e;
    }
  }

  /**
   * mark and markSupported pass straight through without timing or error logging.
   */
  public void mark(int readlimit) {
    this.wrappedStream.mark(readlimit);
  }

  public boolean markSupported() {
    return this.wrappedStream.markSupported();
  }

  public int read() throws IOException {
    try {
      int data = this.wrappedStream.read();
      long elapsedTime = this.timer.c();
      if (this.firstByteTime == -1L) {
        this.firstByteTime = elapsedTime;
      }

      // Only the first -1 result records completion and builds the metric.
      if (data == -1 && this.completionTime == -1L) {
        this.completionTime = elapsedTime;
        this.metric.setCompletionTime(elapsedTime);
        this.metric.build();
      } else {
        ++this.byteCount;
        this.metric.setBytesRead(this.byteCount);
      }

      return data;
    } catch (IOException e) {
      this.metric.setCompletionTime(this.timer.c());
      RequestMetricErrors.logError(this.metric);
      throw e;
    }
  }

  /**
   * A failed reset is logged the same way as a failed read.
   */
  public void reset() throws IOException {
    try {
      this.wrappedStream.reset();
    } catch (IOException e) {
      this.metric.setCompletionTime(this.timer.c());
      RequestMetricErrors.logError(this.metric);
      throw e;
    }
  }

  public long skip(long length) throws IOException {
    try {
      long skipLength = this.wrappedStream.skip(length);
      long elapsedTime = this.timer.c();
      if (this.firstByteTime == -1L) {
        this.firstByteTime = elapsedTime;
      }

      // Skipped bytes are added to the byte count as if they had been read.
      if (skipLength == -1L && this.completionTime == -1L) {
        this.completionTime = elapsedTime;
        this.metric.setCompletionTime(elapsedTime);
      } else {
        this.byteCount += skipLength;
        this.metric.setBytesRead(this.byteCount);
      }

      return skipLength;
    } catch (IOException e) {
      this.metric.setCompletionTime(this.timer.c());
      RequestMetricErrors.logError(this.metric);
      throw e;
    }
  }

  public int read(byte[] b, int off, int len) throws IOException {
    try {
      int readSize = this.wrappedStream.read(b, off, len);
      long elapsedTime = this.timer.c();
      if (this.firstByteTime == -1L) {
        this.firstByteTime = elapsedTime;
      }

      // The array reads follow the same rules as the single-byte read, adding the returned size to
      // the count.
      if (readSize == -1 && this.completionTime == -1L) {
        this.completionTime = elapsedTime;
        this.metric.setCompletionTime(elapsedTime);
        this.metric.build();
      } else {
        this.byteCount += (long)readSize;
        this.metric.setBytesRead(this.byteCount);
      }

      return readSize;
    } catch (IOException e) {
      this.metric.setCompletionTime(this.timer.c());
      RequestMetricErrors.logError(this.metric);
      throw e;
    }
  }

  public int read(byte[] b) throws IOException {
    try {
      int readSize = this.wrappedStream.read(b);
      long elapsedTime = this.timer.c();
      if (this.firstByteTime == -1L) {
        this.firstByteTime = elapsedTime;
      }

      if (readSize == -1 && this.completionTime == -1L) {
        this.completionTime = elapsedTime;
        this.metric.setCompletionTime(elapsedTime);
        this.metric.build();
      } else {
        this.byteCount += (long)readSize;
        this.metric.setBytesRead(this.byteCount);
      }

      return readSize;
    } catch (IOException e) {
      this.metric.setCompletionTime(this.timer.c());
      RequestMetricErrors.logError(this.metric);
      throw e;
    }
  }
}
