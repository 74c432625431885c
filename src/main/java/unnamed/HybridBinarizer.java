package unnamed;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;

/**
 * <p>
 * Local thresholding binarizer. Each 8x8 pixel block gets a black point, and every block is
 * thresholded against the average black point of the 5x5 blocks around it.
 * </p>
 */
public final class HybridBinarizer extends GlobalHistogramBinarizer {

  // Each block is 8x8 pixels and is averaged over 5x5 neighbouring blocks,
  // so this is the smallest dimension in each axis we can accept.
  private static final int BLOCK_SIZE_MASK = 0x07;   // ...0000111
  /**
   * 40 = 5 blocks × 8 pixels, so the 5x5 window always fits.
   */
  private static final int MINIMUM_DIMENSION = 40;

  public BitMatrix binarized;

  public HybridBinarizer(LuminanceSource source) {
    super(source);
  }

  @Override
  public BitMatrix getBlackMatrix() throws NotFoundException {
    // The matrix is computed once; later calls return the same instance.
    if (binarized != null) {
      return binarized;
    }
    LuminanceSource cameraSource = getLuminanceSource();
    int width = cameraSource.getWidth();
    int height = cameraSource.getHeight();

    if (width >= MINIMUM_DIMENSION && height >= MINIMUM_DIMENSION) {
      byte[] pixels = cameraSource.getMatrix();

      // number of 8x8 blocks, rounded up
      int subWidth = width >> 3;
      // For example, width 100 gives 100 >> 3 = 12 with remainder 4, so 13 blocks.
      if ((width & BLOCK_SIZE_MASK) != 0) {
        subWidth++;
      }
      int subHeight = height >> 3;
      if ((height & BLOCK_SIZE_MASK) != 0) {
        subHeight++;
      }

      int[][] blackPoints = calculateBlackPoints(pixels, subWidth, subHeight, width, height);

      BitMatrix matrix = new BitMatrix(width, height);
      thresholdBlocks(pixels, subWidth, subHeight, width, height, blackPoints, matrix);
      binarized = matrix;
    } else {
      // If the image is too small, fall back to the base implementation.
      binarized = super.getBlackMatrix();
    }
    return binarized;
  }

  public static void thresholdBlocks(byte[] pixels,
                                      int subWidth,
                                      int subHeight,
                                      int width,
                                      int height,
                                      int[][] blackPoints,
                                      BitMatrix matrix) {
    for (int y = 0; y < subHeight; y++) {
      int yOffset = y << 3;
      // The last block row is shifted up to stay inside the image and overlaps the one before it.
      // With height 100, block 12 starts at 92, not 96.
      int maxYOffset = height - 8;
      if (yOffset > maxYOffset) {
        yOffset = maxYOffset;
      }
      for (int x = 0; x < subWidth; x++) {
        int xOffset = x << 3;
        int maxXOffset = width - 8;
        if (xOffset > maxXOffset) {
          xOffset = maxXOffset;
        }
        // subWidth and subHeight are at least 5, so the window stays inside the grid. Edge blocks
        // reuse the window of the nearest interior block.
        int left = clamp(x, 2, subWidth - 3);
        int top = clamp(y, 2, subHeight - 3);
        int sum = 0;
        for (int z = -2; z <= 2; z++) {
          int[] blackRow = blackPoints[top + z];
          sum += blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left + 2];
        }
        // Divides by 25, the number of blocks in the 5x5 window.
        int average = sum / 25;
        fillBlock(pixels, xOffset, yOffset, average, width, matrix);
      }
    }
  }

  /**
   * Assumes min <= max. If that fails, any value below min still returns min.
   */
  public static int clamp(int value, int min, int max) {
    if (value < min) {
      return min;
    }
    if (value > max) {
      return max;
    }
    return value;
  }

  public static void fillBlock(byte[] pixels,
                                int xOffset,
                                int yOffset,
                                int threshold,
                                int stride,
                                BitMatrix matrix) {
    // stride is the image width, so offset advances one pixel row per y.
    int offset = yOffset * stride + xOffset;
    for (int y = 0; y < 8; y++, offset += stride) {
      for (int x = 0; x < 8; x++) {
        // Comparison needs to be <= so that black == 0 pixels are black even if the threshold is 0.
        if ((pixels[offset + x] & 0xFF) <= threshold) {
          matrix.set(xOffset + x, yOffset + y);
        }
      }
    }
  }

  @Override
  public Binarizer createBinarizer(LuminanceSource source) {
    return new HybridBinarizer(source);
  }

  /**
   * Calculates a single black point for each 8x8 block of pixels and saves it away.
   */
  public static int[][] calculateBlackPoints(byte[] pixels,
                                              int subWidth,
                                              int subHeight,
                                              int width,
                                              int height) {
    // Indexed [block row][block column].
    int[][] blackPoints = new int[subHeight][subWidth];
    for (int y = 0; y < subHeight; y++) {
      int yOffset = y << 3;
      int maxYOffset = height - 8;
      if (yOffset > maxYOffset) {
        yOffset = maxYOffset;
      }
      for (int x = 0; x < subWidth; x++) {
        int xOffset = x << 3;
        int maxXOffset = width - 8;
        if (xOffset > maxXOffset) {
          xOffset = maxXOffset;
        }
        int sum = 0;
        int min = 0xFF;
        int max = 0;
        // After the row where the range first exceeds 24, min and max stop updating, but sum still
        // covers all 64 pixels.
        for (int yy = 0, offset = yOffset * width + xOffset; yy < 8; yy++, offset += width) {
          for (int xx = 0; xx < 8; xx++) {
            int pixel = pixels[offset + xx] & 0xFF;
            sum += pixel;
            // still looking for good contrast
            if (pixel < min) {
              min = pixel;
            }
            if (pixel > max) {
              max = pixel;
            }
          }
          // short-circuit min/max tests once dynamic range is met
          if (max - min > 24) {
            // finish the rest of the rows quickly
            while (++yy < 8) {
              offset += width;
              for (int xx = 0; xx < 8; xx++) {
                sum += pixels[offset + xx] & 0xFF;
              }
            }
          }
        }

        // The default estimate is the average of the values in the block.
        int average = sum >> 6;
        // sum >> 6 divides by 64, the pixel count of a block.
        if (max - min <= 24) {
          // Low contrast block: use half the min for the block.
          average = min / 2;

          // The first row and column have no earlier neighbours and keep min / 2. Elsewhere the
          // left block counts twice: up 40, left 60, up-left 20 give (40 + 120 + 20) / 4 = 45.
          if (y > 0 && x > 0) {
            // Blocks with neighbours take the weighted neighbour black point
            // when the block's min lies below it.
            int averageNeighborBlackPoint =
                (blackPoints[y - 1][x] + (2 * blackPoints[y][x - 1]) + blackPoints[y - 1][x - 1]) / 4;
            if (min < averageNeighborBlackPoint) {
              average = averageNeighborBlackPoint;
            }
          }
        }
        blackPoints[y][x] = average;
      }
    }
    return blackPoints;
  }

}
