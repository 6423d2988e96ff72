/*
 * Small stand-in for an outside package that cannot be had here, written from this project's calls.
 */
package hec.hecmath;

/**
 * Numerical integration of tabulated functions.
 */
public final class NumericalIntegration {
    private NumericalIntegration() {
    }

    /**
     * @return the trapezoidal-rule area under the points (x[i], y[i])
     */
    public static double trapezoidal(double[] x, double[] y) {
        double area = 0.0;
        for (int i = 1; i < x.length; i++) {
            area += (x[i] - x[i - 1]) * (y[i] + y[i - 1]) / 2.0;
        }
        return area;
    }
}
