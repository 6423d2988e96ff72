/*
 * Tests the binomial and normal approximations of OrderStatistics, which give confidence limits on
 * a quantile of an empirical distribution for a given sample size. Each test uses an empirical
 * copy of N(100, 10). The first checks which side of the quantile the limits fall on and that they
 * narrow, the second checks standard deviations against worked values, and the third checks
 * constructor validation.
 */
package rma.stats.confidence;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import rma.stats.EmpiricalDist;
import rma.stats.NormalB17BDist;

class OrderStatisticsTest {
    /** N(100, 10) at cumulative probabilities 0.01 to 0.99 */
    private static EmpiricalDist normal() {
        NormalB17BDist n = new NormalB17BDist(100, 10);
        double[] p = new double[99];
        double[] x = new double[99];
        for (int i = 0; i < 99; i++) {
            // p runs from 0.01 to 0.99 in steps of 0.01, so index 49 holds p 0.5 and the value
            // 100.
            p[i] = (i + 1) / 100.0;
            x[i] = n.invCDF(p[i]);
        }
        return new EmpiricalDist(p, x);
    }

    @Test
    void limitsLieOnTheirSideOfTheQuantileAndShrinkWithSampleSize() {
        EmpiricalDist dist = normal();
        double[] cl = {0.1, 0.5, 0.9};
        // Runs the same checks for the binomial version and for both settings of the normal
        // version's flag.
        for (OrderStatistics os : new OrderStatistics[] {new BinomialApproximationOrderStatistics(dist),
                new NormalApproximationOrderStatistics(dist, false), new NormalApproximationOrderStatistics(dist, true)}) {
            double[] upper = os.computeConfidenceLimit(0.95, cl, 20);
            double[] lower = os.computeConfidenceLimit(0.05, cl, 20);
            double[] upperLarge = os.computeConfidenceLimit(0.95, cl, 200);
            double[] lowerLarge = os.computeConfidenceLimit(0.05, cl, 200);
            for (int i = 0; i < cl.length; i++) {
                double q = dist.invCDF(cl[i]);
                // The 0.05 limits lie below the quantile and the 0.95 limits above it, and going
                // from 20 to 200 samples moves each limit toward it.
                assertTrue(lower[i] < lowerLarge[i] && lowerLarge[i] < q, os.getClass() + " " + cl[i]);
                assertTrue(q < upperLarge[i] && upperLarge[i] < upper[i], os.getClass() + " " + cl[i]);
            }
        }
        // Index 49 is the median, 100, so the distribution is unchanged after the flagged version
        // ran.
        assertEquals(100, dist.getValue(49), 1e-9, "the log transform works on a copy");
    }

    @Test
    void standardDeviationsOfAKnownDistribution() {
        // binomial: sqrt(p(1-p)/n) / density; at the median 0.05 * 10 * sqrt(2 pi)
        assertEquals(1.2533, new BinomialApproximationOrderStatistics(normal()).getStandardDeviation(0.5, 100), 2e-3);
        // normal: sqrt((variance + (x - mean)^2 / 2) / n), the curve's trapezoid variance 87.635
        OrderStatistics os = new NormalApproximationOrderStatistics(normal(), false);
        assertEquals(Math.sqrt(87.635 / 100), os.getStandardDeviation(0.5, 100), 1e-4);
        // At 0.9 the value lies 1.28155 standard deviations, that is 12.8155, above the mean,
        // which adds half its square to the variance.
        assertEquals(Math.sqrt((87.635 + 0.5 * 12.8155 * 12.8155) / 100), os.getStandardDeviation(0.9, 100), 1e-4);
    }

    @Test
    void rejectsNullEmptyAndNonIncreasingDistributions() {
        assertThrows(NullPointerException.class, () -> new BinomialApproximationOrderStatistics(null));
        assertThrows(IllegalArgumentException.class,
                () -> new BinomialApproximationOrderStatistics(new EmpiricalDist(new double[0], new double[0])));
        // Probabilities must rise strictly, so the repeated 0.2 is refused.
        assertThrows(IllegalArgumentException.class, () -> new NormalApproximationOrderStatistics(
                new EmpiricalDist(new double[] {0.2, 0.2, 0.5}, new double[] {1, 2, 3}), false));
    }
}
