/*
 * Tests the normal and Pearson type III Bulletin 17B distributions. Covered are fits by product
 * moments, L-moments and maximum likelihood with each minimizer, CDF inversion, the failure on
 * zero spread, confidence limits, the write/read round trip and the three CDF solvers. Most
 * expected values come from ProductMoments of one sample of twelve log values or from known
 * standard normal quantiles.
 */
package rma.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class B17BDistTest {
    /** log10 of twelve annual peaks: positively skewed (PM skew about 0.51) */
    static final double[] LOGS = {4.093, 3.937, 4.328, 4.199, 3.808, 3.994,
        4.494, 4.045, 3.866, 4.276, 4.134, 4.009};

    /**
     * Wraps the sample and a minimizer; fitSampleData accepts this in place of raw data and fits
     * by maximum likelihood.
     */
    static MaximumLikelihood mle(double[] x, MaximumLikelihood.MinimizationMethod m) {
        return new MaximumLikelihood(x, m);
    }

    @Test
    void fitsByEveryMethodAndInverts() {
        ProductMoments pm = new ProductMoments(LOGS);
        // Both distributions are held as AbstractContDist, so every check goes through the shared
        // fitting API.
        for (AbstractContDist d : new AbstractContDist[] {new NormalB17BDist(), new Pearson3B17BDist()}) {
            assertTrue(d.fitSampleData(LOGS));
            // A moment fit puts the mean first and the standard deviation second, equal to the
            // sample's product moments.
            double[] byMoments = d.getParamVals();
            assertEquals(pm.getMean(), byMoments[0], 1e-12);
            assertEquals(pm.getStDv(), byMoments[1], 1e-12);
            // The L-moment fit keeps the sample mean as its first parameter, since the first
            // L-moment is the mean.
            assertTrue(d.fitSampleData(LOGS, AbstractContDist.FittingMethod.LinearMoments));
            assertEquals(pm.getMean(), d.getParamVals()[0], 1e-12);
            // Every minimizer must land near the moment estimates: within 0.01 on the mean and
            // 0.02 on the spread.
            for (MaximumLikelihood.MinimizationMethod m : MaximumLikelihood.MinimizationMethod.values()) {
                assertTrue(d.fitSampleData(mle(LOGS, m)));
                double[] p = d.getParamVals();
                assertEquals(byMoments[0], p[0], 0.01);
                assertEquals(byMoments[1], p[1], 0.02);
            }
            // Round trips through invCDF and getCDF must hold to 1e-9 from the far lower tail to
            // the 99% point.
            for (double p : new double[] {0.001, 0.1, 0.5, 0.9, 0.99}) {
                assertEquals(p, d.getCDF(d.invCDF(p)), 1e-9);
            }
        }
        // the normal MLE scale is the moment one times sqrt((n-1)/n); both minimizers agree
        Pearson3B17BDist newton = new Pearson3B17BDist(LOGS, AbstractContDist.FittingMethod.MaximumLikelihood);
        for (MaximumLikelihood.MinimizationMethod m : MaximumLikelihood.MinimizationMethod.values()) {
            NormalB17BDist normal = new NormalB17BDist();
            normal.fitSampleData(mle(LOGS, m));
            // For n = 12 the factor is sqrt(11/12), about 0.957, because the likelihood estimate
            // divides by n and the moment estimate by n - 1.
            assertEquals(pm.getStDv() * Math.sqrt(11 / 12.0), normal.getStdv(), 1e-4);
            Pearson3B17BDist p3 = new Pearson3B17BDist();
            p3.fitSampleData(mle(LOGS, m));
            assertEquals(newton.getLogLikelihood(LOGS), p3.getLogLikelihood(LOGS), 1e-5);
        }
        // The default NormalB17BDist is the standard normal, whose 97.5% quantile is 1.959964.
        assertEquals(1.959964, new NormalB17BDist().invCDF(0.975), 1e-6);
        // 8 lies one standard deviation below 10, so the CDF is Phi(-1) = 0.158655.
        assertEquals(0.158655, new NormalB17BDist(10, 2).getCDF(8), 1e-6);
        // With zero skew the Pearson III must give the normal's CDF at every point, to 1e-12.
        Pearson3B17BDist unskewed = new Pearson3B17BDist(10, 2, 0);
        for (double x : new double[] {4, 9, 10.5, 15}) {
            assertEquals(new NormalB17BDist(10, 2).getCDF(x), unskewed.getCDF(x), 1e-12);
        }
    }

    @Test
    void zeroSpreadFailsWithNaN() {
        // Five equal values have zero spread, so each fitting method must fail and leave the
        // second parameter NaN.
        double[] flat = {3, 3, 3, 3, 3};
        for (AbstractContDist d : new AbstractContDist[] {new NormalB17BDist(), new Pearson3B17BDist()}) {
            for (AbstractContDist.FittingMethod m : AbstractContDist.FittingMethod.values()) {
                assertFalse(d.fitSampleData(flat, m), m.toString());
                assertTrue(Double.isNaN(d.getParamVals()[1]));
            }
            assertFalse(d.fitSampleData(mle(flat, MaximumLikelihood.MinimizationMethod.SIMPLEX)));
        }
    }

    @Test
    void pearsonSkewedFitsAndDeviates() {
        // Negating the data flips the sign of the fitted skew, which shows that the L-moment fit
        // takes the sign from the sample's L-skewness.
        Pearson3B17BDist d = new Pearson3B17BDist();
        double[] negated = new double[LOGS.length];
        for (int i = 0; i < LOGS.length; i++) {
            negated[i] = -LOGS[i];
        }
        assertTrue(d.fitSampleData(new LinearMoments(LOGS)));
        assertTrue(d.getSkew() > 0);
        assertTrue(d.fitSampleData(new LinearMoments(negated)));
        assertTrue(d.getSkew() < 0);
        // the Pearson III whose L-skewness is the sample's
        assertTrue(d.fitSampleData(new LinearMoments(new double[] {3.1, 4.7, 2.2, 8.9, 5.5, 3.8,
            12.4, 4.1, 6.3, 2.9, 7.2, 3.3, 5.0, 15.8, 4.4, 2.6, 6.8, 3.6, 9.7, 4.9})));
        // 5.86 is the plain mean of the twenty values; the spread and the skew are checked to 0.1%
        // of their size.
        assertEquals(5.86, d.getMean(), 1e-9);
        assertEquals(3.7654, d.getStdv(), 3.7654e-3);
        assertEquals(2.1789, d.getSkew(), 2.1789e-3);
        // Bulletin 17B frequency factors at 1% exceedance
        assertEquals(3.02256, new Pearson3B17BDist(0, 1, 1).invCDF(0.99), 1e-5);
        // A skew of -1 mirrors a skew of +1: the 99% factor for -1 is the negated 1% factor for
        // +1, as the next line checks.
        assertEquals(1.58838, new Pearson3B17BDist(0, 1, -1).invCDF(0.99), 1e-5);
        assertEquals(-1.58838, new Pearson3B17BDist(0, 1, 1).invCDF(0.01), 1e-5);
        // With mean 0, sd 1 and skew 2 the lower bound is mean - 2*sd/skew = -1, so just below it
        // the CDF is exactly 0.
        assertEquals(0.0, new Pearson3B17BDist(0, 1, 2).getCDF(-1.0001), 0.0);
        // The skews cover strongly negative, nearly normal (-0.005) and strongly positive cases;
        // the round-trip tolerance widens with q.
        for (double skew : new double[] {-2, -0.005, 0.3, 3}) {
            Pearson3B17BDist p = new Pearson3B17BDist(5, 2, skew);
            for (double q : new double[] {1e-4, 0.02, 0.5, 0.98, 1 - 1e-6}) {
                assertEquals(q, p.getCDF(p.invCDF(q)), 1e-9 + 1e-6 * q, "skew " + skew);
            }
            // The CDF rise over the interval from 5.9 to 6 must match the density at its midpoint
            // times the width of 0.1.
            assertEquals(p.getCDF(6) - p.getCDF(5.9), p.getPDF(5.95) * 0.1, 1e-4);
        }
    }

    @Test
    void confidenceLimits() {
        NormalB17BDist n = new NormalB17BDist(10, 2);
        Pearson3B17BDist p = new Pearson3B17BDist(10, 2, 0.5);
        // For the 99% quantile with sample size 20, the 5% and 95% limits must bracket the plain
        // quantile, and getConfidenceLimitCDF must map each limit back to 0.99.
        double upper = n.getConfidenceLimitInvCDF(0.99, 0.95, 20);
        double lower = n.getConfidenceLimitInvCDF(0.99, 0.05, 20);
        assertTrue(lower < n.invCDF(0.99) && n.invCDF(0.99) < upper);
        assertEquals(0.99, n.getConfidenceLimitCDF(upper, 0.95, 20), 1e-9);
        assertEquals(0.99, n.getConfidenceLimitCDF(lower, 0.05, 20), 1e-9);
        upper = p.getConfidenceLimitInvCDF(0.9, 0.95, 20);
        assertTrue(upper > p.invCDF(0.9));
        assertEquals(0.9, p.getConfidenceLimitCDF(upper, 0.95, 20), 1e-9);
    }

    @Test
    void writeReadSummaryExpectedValueAndParameters() throws Exception {
        for (AbstractContDist d : new AbstractContDist[] {new NormalB17BDist(1.5, 0.25),
            new Pearson3B17BDist(1.5, 0.25, -0.4)}) {
            StringWriter text = new StringWriter();
            try (BufferedWriter w = new BufferedWriter(text)) {
                d.write(w);
            }
            // The clone's parameters are zeroed so that only read can restore them.
            AbstractContDist read = (AbstractContDist) d.clone();
            read.setParamVals(new double[d.getParamVals().length]);
            BufferedReader r = new BufferedReader(new StringReader(text.toString()));
            // The first line that write emits is consumed here; read is handed the rest.
            r.readLine();
            read.read(r);
            assertEquals(d.getSummaryDef("%.3f"), read.getSummaryDef("%.3f"));
            assertEquals(1.5, d.getExpectedValue(), 1e-3);
            // One value is the wrong count for both distributions, so setParamVals must throw.
            assertThrows(IllegalArgumentException.class, () -> d.setParamVals(new double[] {1}));
        }
        // The summary joins name=value pairs with commas and formats each value with the given
        // pattern.
        assertEquals("Mean=1.50,StDv=0.25,Skew=-0.40",
            new Pearson3B17BDist(1.5, 0.25, -0.4).getSummaryDef("%.2f"));
    }

    @Test
    void solversInvertTheCdf() {
        NormalB17BDist standard = new NormalB17BDist();
        NormalB17BDist n = new NormalB17BDist(100, 10);
        // Newton starts at 0.5 with tolerance 1e-12 and at most 50 steps.
        assertEquals(1.959964, standard.invCDFNewton(0.975, 0.5, 1e-12, 50), 1e-6);
        // 119.59964 is 100 + 10 * 1.959964; bisection finds it whether the bounds come low-high or
        // high-low.
        assertEquals(119.59964, n.invCDFBiSearch(0.975, 50, 150, 1e-9), 1e-5);
        assertEquals(119.59964, n.invCDFBiSearch(0.975, 150, 50, 1e-9), 1e-5);
        assertEquals(119.59964, n.invCDFNewtonBiSearch(0.975, 50, 150, 1e-9, 100), 1e-5);
        // 119.6 lies outside the bracket 50 to 60, so the combined Newton and bisection solver
        // returns NaN.
        assertTrue(Double.isNaN(n.invCDFNewtonBiSearch(0.975, 50, 60, 1e-9, 100)));
    }
}
