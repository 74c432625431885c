/*
 * Damped-spring interpolator. reset sets the start position, target and initial velocity along
 * with the mass, stiffness and damping constants. getInterpolation advances the simulation by the
 * change in input since the last call and returns the new position. isAtRest compares an
 * energy-based distance from the target with the tolerance, and optional flag bits reflect the
 * motion at 0 and 1.
 */
package unnamed;

public class SpringInterpolator implements MotionInterpolator {
    public boolean finished = false;
    public float lastInput;
    public float mass;
    public double stiffness;
    public double damping = 0.5;
    public float position;
    public double target;
    public float velocity;
    public int mode = 0;
    public float tolerance;
    public double initialValue;

    @Override
    public float getInterpolation(float input) {
        // The simulation advances by the input delta only; lastInput is reset to 0, so inputs are
        // expected to rise from 0.
        step(input - this.lastInput);
        this.lastInput = input;
        return position;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public float getOffset() {

        return 0;
    }

    public void reset(float position, float target, float initVelocity, float mass, float stiffness, float damping,
                      float tol, int bounceFlags) {
        this.target = target;
        this.damping = damping;
        this.finished = false;
        this.position = position;
        this.initialValue = initVelocity;
        this.velocity = initVelocity;
        this.stiffness = stiffness;
        this.mass = mass;
        this.tolerance = tol;
        this.mode = bounceFlags;
        this.lastInput = 0;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean isAtRest() {
        // Adds mass times velocity squared to stiffness times offset squared, divides by stiffness
        // and takes the root to get a distance; for example stiffness 100, mass 1, offset 0.01 and
        // velocity 0 give sqrt(0.0001) = 0.01.
        double relativeOffset = position - target;
        double offset = stiffness * relativeOffset * relativeOffset;
        double energy = (double) velocity * velocity * mass + offset;
        double error = Math.sqrt(energy / stiffness);
        return error <= tolerance;
    }

    public final void step(double dT) {

        // exponential time constant
        double timeConst = Math.sqrt(stiffness / (double) mass);

        // time interval over which collision can occur based on
        // system size, and constants. This is a rough estimate.
        double dampedTC = (dT * timeConst * 4);
        // how many fractional parts will dT be divided into.
        int parts = (int) ((9 / dampedTC) + 1);
        // time step used for calculations.
        double ddT = dT / parts;
        // The step is split into parts substeps; for example stiffness 100, mass 1 and dT 0.1 give
        // time constant 10, dampedTC 4, parts (int)(2.25 + 1) = 3 and ddT of about 0.0333.
        for (int i = 0; i < parts; i++) {
            // Each substep estimates velocity and position at the half step and takes the
            // spring-and-damping acceleration there to get the velocity change dv. It then moves
            // the position by the average of the old and new velocity times ddT.
            double v = this.velocity + (stiffness * (target - this.position) - velocity * damping) / mass * ddT / 2;
            double x = this.position + (ddT * v / 2);
            double dv = (stiffness * (target - x) - damping * v) / mass * ddT;
            float oldVelocity = this.velocity;
            this.velocity = (float) (oldVelocity + dv);
            this.position = (float) (this.position + (oldVelocity + dv / 2) * ddT);
            // Bit 1 reflects position and velocity off 0, and bit 2 reflects them off 1; for
            // example with bit 2 set, a position of 1.2 becomes 0.8 and the motion reverses.
            if (mode > 0) { // check boundary
                if (this.position < 0 && ((mode & 1) == 1)) {
                    this.position = -this.position;
                    this.velocity = -this.velocity;
                }
                if (this.position > 1 && ((mode & 2) == 2)) {
                    this.position = 2 - this.position;
                    this.velocity = -this.velocity;
                }
            }
        }
    }
}
