/*
 * Runnable that sends one conditional user property for an app to the measurement service held by
 * a ServiceHelper, then runs the helper's after-send step.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzq;

public final class ConditionalPropertyTask implements Runnable {


	public final zzq appInfo;
	public final boolean omitProperty;
	public final zzac property;
	public final zzac previousProperty;
	public final ServiceHelper helper;

	public ConditionalPropertyTask(ServiceHelper serviceHelper, boolean unusedFlag, zzq zzq, boolean omitProperty, zzac zzac, zzac zzac2) {
		this.helper = serviceHelper;
		this.appInfo = zzq;
		this.omitProperty = omitProperty;
		this.property = zzac;
		this.previousProperty = zzac2;
	}

	@Override
	public final void run() {
		MeasurementService service = ServiceHelper.getService(this.helper);
		// With no service, the data is logged as discarded and dropped, and this task does not try
		// again.
		if (service == null) {
			this.helper.host.logger().error().log("Discarding data. Failed to send conditional user property to service");
			return;
		}
		Checks.checkNotNull(this.appInfo);
		ServiceHelper serviceHelper = this.helper;
		// When omitProperty is set, null goes out in place of the property.
		zzac zzac = this.omitProperty ? null : this.property;
		serviceHelper.sendProperty(service, zzac, this.appInfo);
		ServiceHelper.afterSend(this.helper);
	}
}
