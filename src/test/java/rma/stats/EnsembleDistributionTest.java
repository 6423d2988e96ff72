/*
 * Checks that EnsembleDistribution averages its members' CDFs, inverts that average, and samples
 * across members at a probability or at a value. It also checks evaluate, which interpolates
 * members placed at plotting positions, caches the samples, floors the result and resamples after
 * clearing or after adding a member.
 */
package rma.stats;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EnsembleDistributionTest {
    private final NormalB17BDist a = new NormalB17BDist(10, 1);
    private final NormalB17BDist b = new NormalB17BDist(12, 2);

    private EnsembleDistribution ensemble() {
        EnsembleDistribution e = new EnsembleDistribution(2);
        e.add(a);
        e.add(b);
        return e;
    }

    @Test
    void averagesModelsInvertsAndCrossSamples() {
        EnsembleDistribution e = ensemble();
        assertEquals((a.getCDF(11) + b.getCDF(11)) / 2, e.getCDF(11), 1e-12);
        double x = e.invCDF(0.9);
        assertEquals(0.9, e.getCDF(x), 1e-5);
        // The averaged 90% quantile lies between the two members' 90% quantiles.
        assertTrue(x > a.invCDF(0.9) && x < b.invCDF(0.9));
        assertArrayEquals(new double[] {10, 12}, e.getVerticalCrossDistributionSample(0.5), 1e-6);
        // The members' CDFs at 11, about 0.31 for b and 0.84 for a, come back in ascending order.
        assertArrayEquals(new double[] {b.getCDF(11), a.getCDF(11)},
                e.getHorizontalCrossDistributionSample(11), 1e-12);
    }

    @Test
    void evaluateInterpolatesModelsAtPlottingPositionsWithFloorAndCache() {
        EnsembleDistribution e = ensemble();
        // two models sit at plotting positions 0.25 and 0.75
        assertEquals(11, e.evaluate(0.5, 0.5), 1e-6);
        // Below the first plotting position, 0.25, the first member's value of 10 is held.
        assertEquals(10, e.evaluate(0.1, 0.5), 1e-6);
        // A second argument of 0.01 yields member b's 99% quantile.
        assertEquals(b.invCDF(0.99), e.evaluate(0.75, 0.01), 1e-6);
        a.setMean(-20);
        // Changing a member does not alter the result until the cached samples are cleared.
        assertEquals(10, e.evaluate(0.25, 0.5), 1e-6, "cached sample");
        e.clearCachedResources();
        // After clearing, member a's median is -20, and the result is held at the 1e-5 floor.
        assertEquals(1e-5, e.evaluate(0.25, 0.5), 0, "floored");
        e.add(new NormalB17BDist(20, 1));
        // three models: -20, 12 and 20 at 1/6, 1/2 and 5/6
        assertEquals(18, e.evaluate(0.75, 0.5), 1e-6, "an added model is sampled at the new positions");
    }
}
