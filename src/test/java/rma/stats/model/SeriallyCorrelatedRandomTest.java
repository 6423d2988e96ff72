/*
 * Tests SeriallyCorrelatedRandom, a seeded generator whose successive draws carry a set lag-one
 * correlation. The helper estimates that correlation from a long run. The tests check that a seed
 * reproduces its draws, that the estimate matches the set correlation, and that bad arguments and
 * some draw types are refused.
 */
package rma.stats.model;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SeriallyCorrelatedRandomTest {
    /**
     * Draws 20000 values from seed 7 and returns the lag-one sample autocorrelation: the sum of
     * products of neighbouring deviations over the sum of squared deviations.
     */
    private static double lagOneCorrelation(double correlation) {
        SeriallyCorrelatedRandom rnd = new SeriallyCorrelatedRandom(7, correlation);
        int n = 20000;
        double[] x = new double[n];
        double mean = 0;
        for (int i = 0; i < n; i++) {
            x[i] = rnd.nextDouble();
            // Summing x/n builds the mean in the same pass as the draws.
            mean += x[i] / n;
        }
        double cov = 0, var = 0;
        for (int i = 0; i < n; i++) {
            var += (x[i] - mean) * (x[i] - mean);
            // The first value has no predecessor, so it adds only to the variance.
            if (i > 0)
                cov += (x[i] - mean) * (x[i - 1] - mean);
        }
        return cov / var;
    }

    @Test
    void sameSeedRepeatsAndSuccessiveValuesHaveTheCorrelation() {
        SeriallyCorrelatedRandom a = new SeriallyCorrelatedRandom(42, 0.5);
        SeriallyCorrelatedRandom b = new SeriallyCorrelatedRandom(42, 0.5);
        for (int i = 0; i < 5; i++) {
            double u = a.nextDouble();
            // Uniform draws lie strictly between 0 and 1.
            assertTrue(u > 0 && u < 1);
            assertEquals(u, b.nextDouble());
            assertEquals(a.nextGaussian(), b.nextGaussian());
            assertEquals(a.nextFloat(), b.nextFloat());
        }
        assertEquals(0, lagOneCorrelation(0), 0.03);
        // With 20000 draws the estimate lands within 0.03 of the set correlation.
        assertEquals(0.9, lagOneCorrelation(0.9), 0.03);
    }

    @Test
    void rejectsOutOfRangeCorrelationAndUncorrelatableTypes() {
        // Correlation must lie between 0 and 1; NaN fails the check as well.
        for (double c : new double[] {-0.1, 1.1, Double.NaN})
            assertThrows(IllegalArgumentException.class, () -> new SeriallyCorrelatedRandom(1, c));
        SeriallyCorrelatedRandom rnd = new SeriallyCorrelatedRandom(1, 1);
        // Booleans, bytes, ints and longs cannot be drawn at all.
        assertThrows(UnsupportedOperationException.class, rnd::nextBoolean);
        assertThrows(UnsupportedOperationException.class, () -> rnd.nextBytes(new byte[1]));
        assertThrows(UnsupportedOperationException.class, rnd::nextInt);
        assertThrows(UnsupportedOperationException.class, () -> rnd.nextInt(3));
        assertThrows(UnsupportedOperationException.class, rnd::nextLong);
        double first = rnd.nextGaussian();
        // At correlation 1, each Gaussian draw repeats the one before.
        assertEquals(first, rnd.nextGaussian(), "correlation 1 repeats");
    }
}
