/*
 * Marker type that adds nothing to the Android Menu interface.
 */
package unnamed;

import android.view.Menu;

public interface MenuWrapper extends Menu {}
