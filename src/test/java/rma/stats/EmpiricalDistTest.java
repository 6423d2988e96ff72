/*
 * Checks EmpiricalDist's linear interpolation between cumulative probabilities and values, how it
 * treats repeated probabilities and repeated values, and how it holds values outside the table.
 */
package rma.stats;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EmpiricalDistTest {
    // a mean curve: cumulative probabilities repeat at both ends and in the middle
    private final EmpiricalDist dist = new EmpiricalDist(
            new double[] {0, 0, 0.2, 0.2, 0.6, 1, 1}, new double[] {1, 2, 3, 4, 5, 6, 7});

    @Test
    void linearBetweenPointsFirstValueOnRepeatsHeldAtEnds() {
        // 0.4 lies halfway between 0.2 at value 4 and 0.6 at value 5, giving 4.5.
        assertEquals(4.5, dist.invCDF(0.4), 1e-12);
        assertEquals(0.4, dist.getCDF(4.5), 1e-12);
        // 0.1 lies halfway between 0 at value 2, the last of the zeros, and 0.2 at value 3, giving
        // 2.5.
        assertEquals(2.5, dist.invCDF(0.1), 1e-12);
        assertEquals(3, dist.invCDF(0.2), 1e-12);
        assertEquals(0.2, dist.getCDF(3.5), 1e-12);
        // At or below 0 the first value, 1, is returned; 1 gives 6, the first value at that
        // probability, and anything above 1 gives the last value, 7.
        assertEquals(1, dist.invCDF(0), 1e-12);
        assertEquals(1, dist.invCDF(-1), 1e-12);
        assertEquals(6, dist.invCDF(1), 1e-12);
        assertEquals(7, dist.invCDF(2), 1e-12);
        assertEquals(0, dist.getCDF(-5), 1e-12);
        assertEquals(1, dist.getCDF(9), 1e-12);
        EmpiricalDist steps = new EmpiricalDist(new double[] {0.1, 0.5, 0.9}, new double[] {1, 1, 2});
        // At the repeated value 1 the CDF is the later probability, 0.5; below the table it is the
        // first probability, 0.1, not 0.
        assertEquals(0.5, steps.getCDF(1), 1e-12);
        assertEquals(0.1, steps.getCDF(0.5), 1e-12);
        assertEquals(1, steps.invCDF(0.3), 1e-12);
    }
}
