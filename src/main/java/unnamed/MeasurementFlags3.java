/*
 * Defines three session flags under the measurement package, each defaulting to true, built once
 * in the static block from a configured FlagFactory. isEnabled always returns true.
 * isSessionCheckOnResetEnabled reads the current value of the check_on_reset_and_enable2 flag. The
 * other two flags are only reachable as static fields.
 */
package unnamed;

public final class MeasurementFlags3 implements SessionFlags {
    public static final MeasurementFlag sessionsCheckOnResetAndEnable2;
    public static final MeasurementFlag sessionsCheckOnStartup;
    public static final MeasurementFlag sessionsStartSessionBeforeViewScreen;

    static {
        FlagFactory flagFactory = new FlagFactory(FlagUris.forPackage("com.google.android.gms.measurement")).configured();
        sessionsCheckOnResetAndEnable2 = flagFactory.createFlag("measurement.client.sessions.check_on_reset_and_enable2", true);
        sessionsCheckOnStartup = flagFactory.createFlag("measurement.client.sessions.check_on_startup", true);
        sessionsStartSessionBeforeViewScreen = flagFactory.createFlag("measurement.client.sessions.start_session_before_view_screen", true);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isSessionCheckOnResetEnabled() {
        return (Boolean) sessionsCheckOnResetAndEnable2.getValue();
    }
}
