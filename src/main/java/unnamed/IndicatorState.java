/*
 * Two boolean queries on an indicator: visible and active.
 */
package unnamed;

public interface IndicatorState {
  boolean isVisible();

  boolean isActive();
}
