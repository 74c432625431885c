/*
 * Applies only horizontal scrolling to the target and always reports not scrollable.
 */
package unnamed;

public class ScrollHelper {
    public void applyScroll(float x, float y, float fraction, ScrollTarget target) {
        // y and fraction are ignored, so the vertical position is always set to 0.
        target.scrollTo(x, 0.0F);
    }

    public boolean isScrollable() {
        return false;
    }
}
