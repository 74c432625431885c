package unnamed;

import android.graphics.Rect;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.PreviewScalingStrategy;

public class ScaleFitStrategy extends PreviewScalingStrategy {
    @Override
    public float getScore(Size previewSize, Size size) {
        if (previewSize.width <= 0 || previewSize.height <= 0) {
            return 0.0f;
        }
        Size scaled = previewSize.scaleCrop(size);
        float scaleRatio = (((float) scaled.width) * 1.0f) / ((float) previewSize.width);
        // Upscaling is penalised by raising the inverse ratio to the power 1.1, e.g. 2x gives
        // about 0.47.
        if (scaleRatio > 1.0f) {
            scaleRatio = (float) Math.pow((double) (1.0f / scaleRatio), 1.1d);
        }
        // area of the scaled preview relative to the visible area left after cropping
        float cropRatio = ((float) scaled.width) * 1.0f / ((float) size.width)
                * (((float) scaled.height) * 1.0f / ((float) size.height));
        // The cube of the inverse crop ratio favours sizes that crop less, since cropRatio is at
        // least 1 after covering.
        return scaleRatio * (1.0f / cropRatio / cropRatio / cropRatio);
    }

    @Override
    public Rect scalePreview(Size previewSize, Size size) {
        Size scaled = previewSize.scaleCrop(size);
        // The description string is built but never used.
        StringBuilder sb = new StringBuilder();
        sb.append("Preview: ");
        sb.append(previewSize);
        sb.append("; Scaled: ");
        sb.append(scaled);
        sb.append("; Want: ");
        sb.append(size);
        int dx = (scaled.width - size.width) / 2;
        int dy = (scaled.height - size.height) / 2;
        // Centers the scaled preview over the target, e.g. scaled 1200 wide and target 1000 gives
        // a left edge of -100.
        return new Rect(-dx, -dy, scaled.width - dx, scaled.height - dy);
    }
}
