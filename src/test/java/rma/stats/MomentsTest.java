/*
 * Checks ProductMoments and LinearMoments against hand-worked values, including the small-sample
 * corrections and the zeros returned for short or missing samples.
 */
package rma.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MomentsTest {
    @Test
    void momentsOfAKnownSample() {
        // Mean 4 leaves deviations 6, -3, 0, -2 and -1, whose squares sum to 50 (variance 12.5),
        // cubes to 180 and fourth powers to 1394.
        double[] x = {10, 1, 4, 2, 3};
        ProductMoments pm = new ProductMoments(x);
        assertEquals(4.0, pm.getMean(), 1e-12);
        assertEquals(Math.sqrt(12.5), pm.getStDv(), 1e-12);
        assertEquals(5 * 180 / (4 * 3 * Math.pow(12.5, 1.5)), pm.getSkew(), 1e-12);
        assertEquals(5 * 6 * 1394 / (4 * 3 * 2 * 156.25) - 8, pm.getKurt(), 1e-12);
        LinearMoments lm = new LinearMoments(x);
        // L2 = 2 and t3 = 0.5; negating the sample flips the sign of t3.
        assertEquals(4.0, lm.getL1(), 1e-12);
        assertEquals(2.0, lm.getL2(), 1e-12);
        assertEquals(0.5, lm.getT3(), 1e-12);
        assertEquals(-0.5, new LinearMoments(new double[] {-10, -1, -4, -2, -3}).getT3(), 1e-12);
    }

    @Test
    void kurtosisOfALargeSampleKeepsItsCorrection() {
        int n = 50000;
        // Alternating -1 and +1 give two equal point masses; the large n checks that the
        // correction still holds without losing precision.
        double[] x = new double[n];
        for (int i = 0; i < n; i++)
            x[i] = i % 2 == 0 ? -1 : 1;
        // Two equal points: the corrected excess kurtosis is -2(n-1)/(n-3).
        assertEquals(-2.0 * (n - 1) / (n - 3), new ProductMoments(x).getKurt(), 1e-9);
    }

    @Test
    void shortAndEmptySamplesGiveZeros() {
        // A null sample gives zero for all four moments.
        ProductMoments none = new ProductMoments(null);
        assertEquals(0.0, none.getMean() + none.getStDv() + none.getSkew() + none.getKurt());
        // Three values give a mean but kurtosis 0; one value gives zero spread and zero skew.
        ProductMoments three = new ProductMoments(new double[] {1, 2, 6});
        assertEquals(3.0, three.getMean(), 1e-12);
        assertEquals(0.0, three.getKurt());
        ProductMoments one = new ProductMoments(new double[] {7});
        assertEquals(7.0, one.getMean());
        assertEquals(0.0, one.getStDv() + one.getSkew());
    }
}
