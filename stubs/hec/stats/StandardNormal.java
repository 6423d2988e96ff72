/*
 * Small stand-in for an outside package that cannot be had here, written from this project's calls.
 */
package hec.stats;

/**
 * The standard normal distribution: exceedance probability of a deviate and its inverse.
 */
public final class StandardNormal {
    private static final double INV_SQRT_2PI = 0.3989422804014327;

    private StandardNormal() {
    }

    /**
     * @param z a standard normal deviate
     * @return the exceedance probability P(Z &gt; z)
     */
    public static double getDistribution(double z) {
        if (Double.isNaN(z)) return Double.NaN;
        if (z <= -3.0) return 1.0 - getDistribution(-z);
        double pdf = INV_SQRT_2PI * Math.exp(-0.5 * z * z);
        if (z < 3.0) {
            // series: Phi(z) - 1/2 = pdf * (z + z^3/3 + z^5/(3*5) + ...)
            double term = z;
            double sum = z;
            for (int k = 1; Math.abs(term) > 1.0e-17 * Math.abs(sum); k++) {
                term *= z * z / (2 * k + 1);
                sum += term;
            }
            return 0.5 - pdf * sum;
        }
        // continued fraction pdf / (z + 1/(z + 2/(z + 3/(z + ...))))
        double t = 0.0;
        for (int k = 200; k > 0; k--) {
            t = k / (z + t);
        }
        return pdf / (z + t);
    }

    /**
     * @param q an exceedance probability
     * @return the deviate z with P(Z &gt; z) = q (rational start refined by Halley steps)
     */
    public static double getDeviate(double q) {
        if (Double.isNaN(q)) return Double.NaN;
        if (q <= 0.0) return Double.POSITIVE_INFINITY;
        if (q >= 1.0) return Double.NEGATIVE_INFINITY;
        double t = Math.sqrt(-2.0 * Math.log(Math.min(q, 1.0 - q)));
        double z = t - (2.515517 + t * (0.802853 + t * 0.010328))
                / (1.0 + t * (1.432788 + t * (0.189269 + t * 0.001308)));
        if (q > 0.5) z = -z;
        for (int i = 0; i < 6; i++) {
            double u = (getDistribution(z) - q) / (INV_SQRT_2PI * Math.exp(-0.5 * z * z));
            double dz = u / (1.0 - 0.5 * z * u);
            if (!Double.isFinite(dz)) break;
            z += dz;
            if (Math.abs(dz) <= 1.0e-15 * (1.0 + Math.abs(z))) break;
        }
        return z;
    }
}
