package unnamed;

import android.content.Context;

/**
 * The style of one day or year item in the date picker, built from its style resource (material's CalendarItemStyle,
 * package-private there; what CalendarStyles builds).
 */
public final class DayStyleFactory {
    public final int styleResId;

    public DayStyleFactory(int styleResId) {
        this.styleResId = styleResId;
    }

    public static DayStyleFactory create(Context context, int styleResId) {
        if (styleResId == 0) {
            throw new IllegalArgumentException("Cannot create a calendar item style with a styleResId of 0");
        }
        return new DayStyleFactory(styleResId);
    }
}
