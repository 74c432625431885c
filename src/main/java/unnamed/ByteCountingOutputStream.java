/*
 * Counts how many bytes are written without storing or forwarding any of them, with the running
 * total readable through getCount or the public count field.
 */
package unnamed;

import java.io.OutputStream;

public final class ByteCountingOutputStream extends OutputStream {

  public long count = 0;

  public long getCount() {
    return count;
  }

  @Override
  public void write(int b) {
    count += 1;
  }

  @Override
  public void write(byte b[]) {
    count += b.length;
  }

  @Override
  public void write(byte b[], int off, int len) {
    // Invalid ranges throw before anything is counted, and the off + len < 0 test catches int
    // overflow.
    if (off < 0 || off > b.length || len < 0
        || off + len > b.length || off + len < 0) {
      throw new IndexOutOfBoundsException();
    } else if (len == 0) {
      return;
    }
    count += len;
  }
}
