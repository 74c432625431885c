/*
 * Reads the materialCalendarStyle theme attribute once and builds the day and year text styles,
 * plus a paint for the selected-range fill, from the MaterialCalendar styleable. All values are
 * read from one TypedArray, which is recycled at the end of the constructor, so the object is
 * complete after construction.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;

import com.google.android.material.R;
import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;

public final class CalendarStyles {
    public final DayStyleFactory dayInvalidStyle;
    public final DayStyleFactory daySelectedStyle;
    public final DayStyleFactory dayStyle;
    public final DayStyleFactory dayTodayStyle;
    public final DayStyleFactory yearSelectedStyle;
    public final DayStyleFactory yearStyle;
    public final DayStyleFactory yearTodayStyle;
    public final Paint rangeFillPaint;

    public CalendarStyles(Context context) {
        // resolveOrThrow fails when the theme does not define materialCalendarStyle. The message
        // passed to it is the MaterialCalendar class name.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(MaterialAttributes.resolveOrThrow(context, R.attr.materialCalendarStyle, MaterialCalendar.class.getCanonicalName()), R.styleable.MaterialCalendar);
        // A missing attribute yields resource id 0, and that 0 is passed to DayStyleFactory.create
        // as is.
        this.dayStyle = DayStyleFactory.create(context, obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_dayStyle, 0));
        this.dayInvalidStyle = DayStyleFactory.create(context, obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_dayInvalidStyle, 0));
        this.daySelectedStyle = DayStyleFactory.create(context, obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_daySelectedStyle, 0));
        this.dayTodayStyle = DayStyleFactory.create(context, obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_dayTodayStyle, 0));
        // The range fill color is read before the year styles, but it is only applied to the paint
        // further down.
        ColorStateList rangeFillColor = MaterialResources.getColorStateList(context, obtainStyledAttributes, R.styleable.MaterialCalendar_rangeFillColor);
        this.yearStyle = DayStyleFactory.create(context, obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_yearStyle, 0));
        this.yearSelectedStyle = DayStyleFactory.create(context, obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_yearSelectedStyle, 0));
        this.yearTodayStyle = DayStyleFactory.create(context, obtainStyledAttributes.getResourceId(R.styleable.MaterialCalendar_yearTodayStyle, 0));
        Paint paint = new Paint();
        this.rangeFillPaint = paint;
        // Only the default color of the state list is used, so per-state colors are dropped.
        paint.setColor(rangeFillColor.getDefaultColor());
        // Recycling must come after the last read, because the TypedArray cannot be used once
        // recycled.
        obtainStyledAttributes.recycle();
    }
}
