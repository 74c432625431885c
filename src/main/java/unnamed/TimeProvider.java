/*
 * A clock source giving nanosecond, elapsed-millisecond and wall-clock-millisecond readings, so
 * the time source can be swapped out.
 */
package unnamed;

public interface TimeProvider {
  long getNanos();

  long getElapsedMillis();

  long getWallClockMillis();
}
