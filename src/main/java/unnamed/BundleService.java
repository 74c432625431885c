/*
 * Declares a binder interface whose one remote call sends a Bundle and returns a Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BundleService
  extends IInterface
{
  public abstract Bundle exchange(Bundle paramBundle) throws RemoteException;
}
