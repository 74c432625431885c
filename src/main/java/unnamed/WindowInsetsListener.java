package unnamed;

import android.view.View;

/**
 * Lets a listener read or replace the insets given to a view.
 */
public interface WindowInsetsListener {
    WindowInsetsWrapper applyInsets(View view, WindowInsetsWrapper insets);
}
