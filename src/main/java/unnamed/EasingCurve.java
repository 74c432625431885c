package unnamed;

/**
 * An easing curve named by its config string (what SplineFunction extends): the value and the slope at a point.
 */
public abstract class EasingCurve {
    public String config;

    public abstract double getValue(double v);

    public abstract double getDerivative(double v);
}
