/*
 * Mutable record of one SLF4J logging event: its level, logger and thread names, message with
 * argument array, marker, throwable and timestamp. The fields are public and are set one at a time
 * through the setters; in this class, only the marker has a getter.
 */
package unnamed;

import org.slf4j.Marker;
import org.slf4j.event.Level;

public class LogEvent implements RecordedLogEvent {
    public Object[] argumentArray;
    public Level level;
    public String loggerName;
    public Marker marker;
    public String message;
    public String threadName;
    public Throwable throwable;
    public long timeStamp;

    public Marker getMarker() {
        return this.marker;
    }

    public void setArgumentArray(Object[] argumentArray) {
        this.argumentArray = argumentArray;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * The timestamp is stored exactly as given, with no unit or clock applied here.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
