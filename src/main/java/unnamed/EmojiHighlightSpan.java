/*
 * Emoji span that, when EmojiCompat's span indicator is enabled, fills a rectangle in the
 * indicator color behind the emoji and then draws the emoji through its delegate.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiMetadata;

public final class EmojiHighlightSpan extends EmojiSpan {
    public static Paint sSharedPaint;

    /**
     * Created on first use and shared by every instance. The indicator color is read only at that
     * moment, so later color changes are not picked up.
     */
    public static Paint getSharedPaint() {
        if (sSharedPaint == null) {
            final TextPaint paint = new TextPaint();
            paint.setColor(EmojiCompat.get().getEmojiSpanIndicatorColor());
            paint.setStyle(Paint.Style.FILL);
            sSharedPaint = paint;
        }
        return sSharedPaint;
    }

    public EmojiHighlightSpan(final EmojiMetadata spanConfig) {
        super(spanConfig);
    }

    @Override
    public void draw(
        final Canvas canvas, @SuppressLint("UnknownNullness") final CharSequence text,
        final int start, final int end, final float x, final int top, final int baseline,
        final int bottom, final Paint paint) {
        if (EmojiCompat.get().isEmojiSpanIndicatorEnabled()) {
            // Spans the line from top to bottom across the emoji width. It is drawn before the
            // glyph so the emoji appears on top.
            canvas.drawRect(x, top, x + getWidth(), bottom, getSharedPaint());
        }
        getDelegate().draw(canvas, x, baseline, paint);
    }
}
