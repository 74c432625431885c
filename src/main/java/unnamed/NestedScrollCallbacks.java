/*
 * Callback contract for a nested scrolling parent. Each method takes an extra int type besides the
 * views and distances, and onNestedPreScroll reports what it used through the consumed array.
 */
package unnamed;

import android.view.View;

public interface NestedScrollCallbacks {
	boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type);

	void onNestedScrollAccepted(View child, View target, int nestedScrollAxes, int type);

	void onStopNestedScroll(View view, int type);

	void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

	void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);
}
