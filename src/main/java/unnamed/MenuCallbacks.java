package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Hooks a menu host calls to build, update, handle selection in, and close its menu.
 */
public interface MenuCallbacks {
    /** Called when the menu should be created. */
    void onCreateMenu(Menu menu, MenuInflater menuInflater);
    /** Called when the menu should be prepared if required. */
    void onPrepareMenu(Menu menu);
    /** Called when a menu item is selected. */
    boolean onItemSelected(MenuItem item);
    /** Called when the menu is closed. */
    void onMenuClosed(Menu menu);
}
