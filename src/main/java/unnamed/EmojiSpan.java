package unnamed;

import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.emoji2.text.EmojiMetadata;

/**
 * A span that draws one emoji from its metadata, sized to the text's font (emoji2's EmojiSpan, whose constructor and
 * getWidth are package-private there; what EmojiHighlightSpan extends).
 */
public abstract class EmojiSpan extends ReplacementSpan {
    public final Paint.FontMetricsInt tmpFontMetrics = new Paint.FontMetricsInt();
    public final EmojiMetadata metadata;
    public int width;

    public EmojiSpan(EmojiMetadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.getFontMetricsInt(tmpFontMetrics);
        float ratio = Math.abs(tmpFontMetrics.descent - tmpFontMetrics.ascent) * 1.0f / metadata.getHeight();
        width = (short) (metadata.getWidth() * ratio);
        if (fm != null) {
            fm.ascent = tmpFontMetrics.ascent;
            fm.descent = tmpFontMetrics.descent;
            fm.top = tmpFontMetrics.top;
            fm.bottom = tmpFontMetrics.bottom;
        }
        return width;
    }

    public final EmojiMetadata getDelegate() {
        return metadata;
    }

    public final int getWidth() {
        return width;
    }
}
