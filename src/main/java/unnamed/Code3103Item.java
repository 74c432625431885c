/*
 * Formats a BitArray field by writing the fixed "(3103)" prefix and passing raw values through
 * transform unchanged.
 */
package unnamed;
import com.google.zxing.common.BitArray;

public final class Code3103Item extends BaseFormatter {
  public Code3103Item(BitArray data) {
    super(data);
  }

  @Override
  public void appendDetail(StringBuilder sb, int offset) {
    sb.append("(3103)");
  }

  @Override
  public int transform(int dataRaw) {
    return dataRaw;
  }
}
