/*
 * Holds an optional fixed instant and an optional time zone and turns them into a Calendar.
 * DEFAULT, with both null, yields a Calendar at the current time in the default zone.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarSpec {
    public static final CalendarSpec DEFAULT = new CalendarSpec(null, null);
    public final Long millis;
    public final TimeZone timeZone;

    public CalendarSpec(Long millis, TimeZone timeZone) {
        this.millis = millis;
        this.timeZone = timeZone;
    }

    public static CalendarSpec getDefault() {
        return DEFAULT;
    }

    public Calendar getCalendar() {
        return createCalendar(timeZone);
    }

    /**
     * Uses the argument, not the field, as the zone. A null millis keeps the current time, while a
     * millis of 0 gives the epoch instant in that zone.
     */
    public Calendar createCalendar(TimeZone timeZone) {
        Calendar instance;
        if (timeZone == null) {
            instance = Calendar.getInstance();
        } else {
            instance = Calendar.getInstance(timeZone);
        }
        Long l = millis;
        if (l != null) {
            instance.setTimeInMillis(l.longValue());
        }
        return instance;
    }
}
