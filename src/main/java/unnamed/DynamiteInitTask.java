/*
 * Background task that creates and initializes the measurement dynamite service for a
 * MeasurementOwner. execute first captures the app id, package name and app instance id, but only
 * when the owner reports them configured. It then creates the service through the owner and stops
 * if none results. Otherwise it reads two version values for the measurement module and packs them
 * with the captured values, params and the context's signature into a config object. It
 * initializes the service with that config and the inherited startMillis, and any exception is
 * passed to the owner's logError rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.measurement.zzcl;

public final class DynamiteInitTask extends GuardedTask {

    public final MeasurementOwner measurementOwner;

    public final String appId;
    public final String packageName;
    public final Context context;
    public final Bundle params;

    public DynamiteInitTask(MeasurementOwner measurementOwner, String appId, String packageName, Context context, Bundle params) {
        super(measurementOwner, true);
        this.measurementOwner = measurementOwner;
        this.appId = appId;
        this.packageName = packageName;
        this.context = context;
        this.params = params;
    }

    @Override
    public final void execute() {
        // These stay null when the owner is not configured, and the config is then built with
        // nulls.
        String instanceId = null;
        String appIdOriginal = null;
        String packageNameOriginal = null;

        MeasurementOwner measurementOwner;

        try {
            if (MeasurementOwner.isConfigured(this.measurementOwner, this.appId, this.packageName)) {
                appIdOriginal = this.appId;
                packageNameOriginal = this.packageName;
                measurementOwner = this.measurementOwner;
                instanceId = MeasurementOwner.getAppInstanceId(measurementOwner);
            }

            Preconditions.checkNotNull(this.context);

            MeasurementOwner.setDynamiteService(this.measurementOwner,
                    this.measurementOwner.createDynamiteService(this.context, true));

            if (MeasurementOwner.getDynamiteService(this.measurementOwner) == null) {
                measurementOwner = this.measurementOwner;

                MeasurementOwner.getAppInstanceId(measurementOwner);

                return;
            }

            int localDynamiteVersion = DynamiteModule.a(this.context, "com.google.android.gms.measurement.dynamite");
            int remoteDynamiteVersion = DynamiteModule.c(this.context, "com.google.android.gms.measurement.dynamite");
            // The config takes the larger value, and the flag is true only when the second value
            // is lower: 5 and 3 give 5 and true, while 3 and 5 give 5 and false.
            int maxDynamiteVersion = Math.max(localDynamiteVersion, remoteDynamiteVersion);
            boolean hasNoNetworkAccess = remoteDynamiteVersion < localDynamiteVersion;

            zzcl initConfig = new zzcl(74029L, maxDynamiteVersion, hasNoNetworkAccess,
                    instanceId,
                    appIdOriginal,
                    packageNameOriginal,
                    this.params,
                    SignatureHelper.getSignature(this.context));

            Preconditions.checkNotNull(MeasurementOwner.getDynamiteService(this.measurementOwner)).initialize(
                    ObjectWrapper.wrap(this.context), initConfig, this.startMillis);
        } catch (Exception exception) {
            MeasurementOwner.logError(this.measurementOwner, exception, true, false);
        }
    }
}
