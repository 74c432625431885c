/*
 * Declares two binder calls that return lists of user properties, both of which may throw
 * RemoteException. One is keyed by origin and name with a zzq app info, the other by app id,
 * origin and name.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzq;

import java.util.List;

/**
 * Measurement's service interface, with the user-property calls that UserPropertiesFetcher makes.
 */
public interface RemoteService extends IInterface {
    List getUserProperties(String origin, String name, boolean includeInternal, zzq appInfo) throws RemoteException;

    List getUserPropertiesForApp(String appId, String origin, String name, boolean includeInternal) throws RemoteException;
}
