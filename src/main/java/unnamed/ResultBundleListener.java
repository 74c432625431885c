/*
 * Binder-style interface with one callback that receives a result Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface ResultBundleListener extends IInterface {
    void onResultBundle(Bundle resultBundle);
}
