/*
 * Static helpers for fragment transitions: it holds a compat TransitionImpl and a platform one
 * loaded by reflection, filters shared-element name maps and sets visibility on lists of views.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class TransitionHelper {
    public static final TransitionImpl SUPPORT_IMPL = new CompatTransitionImpl();
    public static final TransitionImpl PLATFORM_IMPL = loadPlatformImpl();

    public static void retainNamedViews(IndexedMap<String, String> nameOverrides, IndexedMap<String, View> namedViews) {
        // Walks backwards so removeAt does not shift entries not yet checked; an entry whose value
        // is not a key of namedViews is dropped, so {a->x, b->y} with only y named keeps just
        // b->y.
        for (int size = nameOverrides.size() - 1; size >= 0; size--) {
            if (!namedViews.containsKey((String) nameOverrides.valueAt(size))) {
                nameOverrides.removeAt(size);
            }
        }
    }

    public static void setViewsVisibility(ArrayList<View> views, int visibility) {
        // A null list is ignored.
        if (views != null) {
            for (int size = views.size() - 1; size >= 0; size--) {
                views.get(size).setVisibility(visibility);
            }
        }
    }

    public static void applyEnterCallback(Fragment fragment, Fragment fragment2, boolean isPop,
            IndexedMap<String, View> sharedViews, boolean isStart) {
        if (isPop) {
            fragment2.getEnterTransitionCallback();
        } else {
            fragment.getEnterTransitionCallback();
        }
    }

    /**
     * Returns null when construction fails, so PLATFORM_IMPL can be null.
     */
    public static TransitionImpl loadPlatformImpl() {
        try {
            return (TransitionImpl) PlatformTransitionImpl.class.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
