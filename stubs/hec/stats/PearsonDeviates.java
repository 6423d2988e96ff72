/*
 * Small stand-in for an outside package that cannot be had here, written from this project's calls.
 */
package hec.stats;

/**
 * Pearson type III frequency factors: the standardized deviate K of a Pearson III distribution
 * with a given skew that has the same non-exceedance probability as a standard normal deviate.
 * Computed exactly from the gamma distribution with shape 4/skew^2; below a skew of
 * SMALL_SKEW in magnitude, from the Wilson-Hilferty approximation corrected to second order in
 * the skew.
 */
public final class PearsonDeviates {
    private static final double SMALL_SKEW = 0.01;

    private PearsonDeviates() {
    }

    /**
     * @param z    a standard normal deviate
     * @param skew the coefficient of skewness
     * @return the frequency factor K (z itself for skew 0)
     */
    public static double getDeviate(double z, double skew) {
        if (Math.abs(skew) < SMALL_SKEW) return skew == 0 ? z : smallSkew(z, skew)[0];
        if (skew < 0) return -getDeviate(-z, -skew);
        if (Double.isNaN(z)) return Double.NaN;
        if (z == Double.NEGATIVE_INFINITY) return -2.0 / skew;
        if (z == Double.POSITIVE_INFINITY) return z;
        double a = 4.0 / (skew * skew);
        // solve for the gamma variate in the tail that keeps precision: lower for z <= 0
        boolean lower = z <= 0;
        double target = StandardNormal.getDistribution(Math.abs(z));
        double x = a + Math.sqrt(a) * smallSkew(z, skew)[0];
        if (!(x > 0)) {
            x = Math.exp((Math.log(target) + Math.log(a) + logGamma(a)) / a);
        }
        // Newton steps on ln(tail probability) against ln x, at most 2 in ln x at a time
        double duLast = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 200; i++) {
            double[] pq = gamma(a, x);
            double tail = lower ? pq[0] : pq[1];
            double slope = (lower ? x : -x) * Math.exp((a - 1.0) * Math.log(x) - x - logGamma(a)) / tail;
            double du = Math.max(-2.0, Math.min(2.0, (Math.log(tail) - Math.log(target)) / slope));
            if (Double.isNaN(du) || Math.abs(du) >= duLast && duLast < 1.0e-8) break; // rounding level
            x *= Math.exp(-du);
            duLast = Math.abs(du);
            if (duLast <= 1.0e-15) break;
        }
        return (x - a) / Math.sqrt(a);
    }

    /**
     * @param k    a Pearson III frequency factor
     * @param skew the coefficient of skewness
     * @return the standard normal deviate with the same non-exceedance probability (k itself for
     *         skew 0)
     */
    public static double getNormalDeviate(double k, double skew) {
        if (Math.abs(skew) < SMALL_SKEW && skew != 0) {
            // Newton from the inverse of the Wilson-Hilferty form
            double z = 6.0 / skew * (Math.cbrt(skew * k / 2.0 + 1.0) - 1.0) + skew / 6.0;
            for (int i = 0; i < 4; i++) {
                double[] kz = smallSkew(z, skew);
                z -= (kz[0] - k) / kz[1];
            }
            return z;
        }
        if (skew == 0) return k;
        if (skew < 0) return -getNormalDeviate(-k, -skew);
        if (Double.isNaN(k)) return Double.NaN;
        double a = 4.0 / (skew * skew);
        double x = a + k * Math.sqrt(a);
        if (x <= 0) return Double.NEGATIVE_INFINITY;
        double[] pq = gamma(a, x);
        return pq[0] < 0.5 ? -StandardNormal.getDeviate(pq[0]) : StandardNormal.getDeviate(pq[1]);
    }

    /**
     * Wilson-Hilferty frequency factor less its error of second order in the skew.
     *
     * @return {K, dK/dz}
     */
    private static double[] smallSkew(double z, double g) {
        double w = 1.0 + g * z / 6.0 - g * g / 36.0;
        return new double[] {2.0 / g * (w * w * w - 1.0) - g * g * (z * z * z - 3.0 * z) / 432.0,
            w * w - g * g * (z * z - 1.0) / 144.0};
    }

    /** @return the regularized incomplete gamma functions {P(a, x), Q(a, x)} */
    private static double[] gamma(double a, double x) {
        double front = Math.exp(a * Math.log(x) - x - logGamma(a));
        if (x < a + 1.0) {
            double del = 1.0 / a;
            double sum = del;
            for (int n = 1; n < 100000 && Math.abs(del) > 1.0e-16 * sum; n++) {
                del *= x / (a + n);
                sum += del;
            }
            double p = sum * front;
            return new double[] {p, 1.0 - p};
        }
        // continued fraction for Q (modified Lentz)
        double tiny = 1.0e-300;
        double b = x + 1.0 - a;
        double c = 1.0 / tiny;
        double d = 1.0 / b;
        double h = d;
        for (int i = 1; i < 100000; i++) {
            double an = -i * (i - a);
            b += 2.0;
            d = an * d + b;
            if (Math.abs(d) < tiny) d = tiny;
            c = b + an / c;
            if (Math.abs(c) < tiny) c = tiny;
            d = 1.0 / d;
            double del = d * c;
            h *= del;
            if (Math.abs(del - 1.0) < 1.0e-16) break;
        }
        double q = front * h;
        return new double[] {1.0 - q, q};
    }

    /** ln Gamma(a) for a &gt; 0 (Lanczos approximation) */
    private static double logGamma(double a) {
        double[] c = {0.99999999999980993, 676.5203681218851, -1259.1392167224028,
            771.32342877765313, -176.61502916214059, 12.507343278686905,
            -0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7};
        double x = a - 1.0;
        double s = c[0];
        for (int i = 1; i < c.length; i++) {
            s += c[i] / (x + i);
        }
        double t = x + 7.5;
        return 0.5 * Math.log(2.0 * Math.PI) + (x + 0.5) * Math.log(t) - t + Math.log(s);
    }
}
