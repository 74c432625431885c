package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Holds a remote binder together with its interface descriptor.
 */
public class ServiceBinderProxy implements IInterface {
	public final IBinder binder;
	public final String descriptor;

	/**
	 * The descriptor is only stored here, and asBinder returns the same binder it was given.
	 */
	public ServiceBinderProxy(IBinder binder, String descriptor) {
		this.binder = binder;
		this.descriptor = descriptor;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}
}
