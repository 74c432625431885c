package unnamed;

/** MotionLayout's stop-logic interpolator as SpringInterpolator implements it: the eased value, its offset, and whether it came to rest. */
public interface MotionInterpolator {
    float getInterpolation(float input);

    float getOffset();

    boolean isAtRest();
}
