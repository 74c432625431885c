/*
 * Exposes the measurement log_event_and_bundle_v2 flag, registered once in the static initializer
 * with default true, and reads its value on every call.
 */
package unnamed;

public final class MeasurementFlags implements LogEventAndBundleV2Flags {
   public static final Flag logEventAndBundleV2Flag;

   public MeasurementFlags() {
   }

   @Override
   public final boolean getLogEventAndBundleV2Enabled() {
      // The cast assumes the flag yields a Boolean.
      return (Boolean) logEventAndBundleV2Flag.get();
   }

   static {
      logEventAndBundleV2Flag =
         new FlagFactory(FlagUris.forPackage("com.google.android.gms.measurement")).create()
            .createBooleanFlag("measurement.collection.log_event_and_bundle_v2", true);
   }
}
