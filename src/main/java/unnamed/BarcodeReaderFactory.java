package unnamed;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * Creates an instance of a {@link BarcodeDecoder} that can decode barcode images.
 */
public interface BarcodeReaderFactory {
  /**
   * Called with the decode hints the returned decoder should use.
   */
  com.google.zxing.Reader createReader(Map<DecodeHintType, ?> hints);
}
