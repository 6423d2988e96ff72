/*
 * Checks the half-normal on each side of zero. The positive half has CDF and density 0 below zero,
 * the negative half has CDF 1 and density 0 above zero, and each half inverts its CDF.
 */
package rma.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HalfNormalDistTest {
    @Test
    void positiveAndNegativeHalves() {
        HalfNormalDist pos = new HalfNormalDist(true);
        HalfNormalDist neg = new HalfNormalDist(false);
        // 2*Phi(1) - 1 = 0.682689, 2*phi(1) = 0.483941
        assertEquals(0.682689, pos.getCDF(1), 1e-6);
        assertEquals(1.0, pos.invCDF(0.682689492), 1e-6);
        assertEquals(0.483941, pos.getPDF(1), 1e-6);
        assertEquals(0.0, pos.getCDF(-1));
        assertEquals(0.0, pos.getPDF(-1));
        // The negative half mirrors the positive one: 1 - 0.682689 = 0.317311.
        assertEquals(0.317311, neg.getCDF(-1), 1e-6);
        assertEquals(-1.0, neg.invCDF(0.317310508), 1e-6);
        assertEquals(0.483941, neg.getPDF(-1), 1e-6);
        assertEquals(1.0, neg.getCDF(1));
        assertEquals(0.0, neg.getPDF(1));
        // Zero is where the positive half begins and where the negative half ends.
        assertEquals(0.0, pos.invCDF(0), 1e-9);
        assertEquals(0.0, neg.invCDF(1), 1e-9);
    }
}
