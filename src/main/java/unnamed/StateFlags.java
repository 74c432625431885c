/*
 * Three independent boolean state checks that an implementing object answers.
 */
package unnamed;

public interface StateFlags {
   boolean isEnabled();

   boolean isActive();

   boolean isReady();
}
