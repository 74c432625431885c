package unnamed;

import androidx.constraintlayout.core.motion.utils.MonotonicCurveFit;

/**
 * constraintlayout-core's MonotonicCurveFit, read by position and slope at a time point (what SplineFunction builds).
 */
public class MonotonicSpline extends MonotonicCurveFit {
    public MonotonicSpline(double[] time, double[][] y) {
        super(time, y);
    }

    public double getPosition(double t, int j) {
        return getPos(t, j);
    }
}
