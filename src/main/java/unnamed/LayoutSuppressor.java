/*
 * Extends DrawableOverlay with callbacks for a view being shown and hidden.
 */
package unnamed;

import android.view.View;

public interface LayoutSuppressor extends DrawableOverlay {

    void onViewShown(View view);

    void onViewHidden(View view);
}
