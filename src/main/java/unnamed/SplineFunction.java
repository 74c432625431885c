/*
 * Easing curve built from a list of numbers in its config string. createSpline places them at even
 * steps over 0 to 1 and adds shifted copies on both sides. getValue and getDerivative read
 * position and slope from the MonotonicSpline.
 */
package unnamed;

import java.util.Arrays;

public class SplineFunction extends EasingCurve
{
    public MonotonicSpline spline_;

    public SplineFunction(String  configString) {
        this.config = configString;
        double[] splinePoints = new double[configString.length() / 2];
        // Values sit between the character with code 40 and the one with code 41, separated by
        // code 44. Each loop pass parses the text before the next separator.
        int cnt1 = configString.indexOf(40);
        int cnt2 = configString.indexOf(44, cnt1 + 1);
        int start = 0;
        while (cnt2 != -1) {
            splinePoints[start] = Double.parseDouble(configString.substring(cnt1 + 1, cnt2).trim());
            cnt1 = cnt2;
            cnt2 = configString.indexOf(44, cnt1 + 1);
            start += 1;
        }
        String num = configString.substring(cnt1 + 1, configString.indexOf(41, cnt1 + 1)).trim();
        splinePoints[start] = Double.parseDouble(num);
        int start2 = start + 1;
        spline_ = createSpline(Arrays.copyOf(splinePoints, start2));
    }

    // Builds the spline with the points mirrored past both ends
    static public MonotonicSpline createSpline(double [] splinePoints) {
        // For n points the middle copy fills indices n-1 to 2n-2, and a shifted copy on each side
        // gives 3n-2 in total. With 3 points, mid is 2, dt is 0.5 and len is 7, and the point at
        // i=1 also appears at t=1.5 with y+1 and at t=-1 with y-1.5.
        int len = splinePoints.length*3 - 2;
        int mid = splinePoints.length - 1;
        double dt =  1.0 / mid;
        double pos[][] = new double[len][1];
        double t[] = new double[len];

        for (int i = 0; i < splinePoints.length; i++) {
            double y = splinePoints[i];
            pos[i+mid][0] = y;
            t[i + mid] = i*dt;
            if (i > 0) {
                // mirror
                pos[i + 2*mid][0] = y + 1;
                t[i+2*mid] = i*dt+1;
                pos[i - 1][0] = y - 1-dt;
                t[i - 1] = i*dt-1-dt;
            }
        }
        MonotonicSpline spline = new MonotonicSpline(t,pos);
        System.out.println(" 0 " + spline.getPosition(0.0, 0));
        System.out.println(" 1 " + spline.getPosition(1.0, 0));
        return spline;
    }

    @Override 
    public double getValue(double v) {
        return spline_.getPosition(v,0);
    }

    @Override 
    public double getDerivative(double v) {
        return spline_.getSlope(v,0);
    }
}
