/*
 * Binder interface exposing a version number and registration of another such interface, which may
 * be null.
 */
package unnamed;

import android.os.IInterface;

import javax.annotation.Nullable;

public interface RemoteInterface extends IInterface {
    int getVersion();

    boolean registerCallback(@Nullable RemoteInterface other);
}
