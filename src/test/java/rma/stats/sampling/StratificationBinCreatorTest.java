/*
 * Checks that StratificationBinCreator splits a distribution's probability range into a
 * StratificationBinContainer of bins, and that the container refuses overlaps and reports gaps.
 * Each bin has an upper bound in cumulative probability and a weight, and stratify maps a uniform
 * number into its bin.
 */
package rma.stats.sampling;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import rma.stats.NormalB17BDist;

class StratificationBinCreatorTest {
    @Test
    void createsValidContainerOfRequestedBinsAndStratifiesIntoThem() {
        NormalB17BDist normal = new NormalB17BDist(10, 2);
        // The bins split the values between the 0.5 and 0.99 quantiles into equal steps.
        StratificationBinContainer bins = new StratificationBinCreator(normal, 0.01, 0.5, 5).createBins();
        assertEquals(5, bins.getNumberOfBins());
        assertTrue(bins.isBinContainerValid());
        // invCDF(0.99) is about 14.65, so each step is about 0.93 and bin 0 ends at CDF(10.93),
        // about 0.68.
        double width = (normal.invCDF(0.99) - 10) / 5;
        double sum = 0, lower = 0;
        for (int i = 0; i < 5; i++) {
            // The first bin starts at probability 0 and the last ends at 1, so the outer bins also
            // take both tails.
            double upper = i == 4 ? 1 : normal.getCDF(10 + (i + 1) * width);
            assertEquals(upper, bins.getMaxValueForBin(i), 1e-12);
            assertEquals(upper - lower, bins.getBinWeight(i), 1e-12);
            // stratify maps a uniform number linearly into the bin, so 0.25 lands a quarter of the
            // way from the bin's lower bound to its upper bound.
            assertEquals(lower + 0.25 * (upper - lower), bins.stratify(i, 0.25), 1e-12);
            sum += bins.getBinWeight(i);
            lower = upper;
        }
        assertEquals(1, sum, 1e-12);
        // Bin 5 lies past the last bin, and 1.5 lies outside 0 to 1.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> bins.stratify(5, 0.5));
        assertThrows(IllegalArgumentException.class, () -> bins.stratify(0, 1.5));
    }

    @Test
    void refusesOverlappingBinsAndReportsGaps() {
        StratificationBinContainer bins = new StratificationBinContainer();
        assertTrue(bins.add(new StratificationBinDefinition(0.2, 0.5)));
        // Duplicates, partial overlaps, a contained bin and a containing bin are all refused,
        // while bins that only touch at 0.5 are accepted.
        assertFalse(bins.add(new StratificationBinDefinition(0.2, 0.5)));
        assertFalse(bins.add(new StratificationBinDefinition(0.1, 0.5)));
        assertFalse(bins.add(new StratificationBinDefinition(0.2, 0.8)));
        assertFalse(bins.add(new StratificationBinDefinition(0.3, 0.4)));
        assertFalse(bins.add(new StratificationBinDefinition(0.1, 0.9)));
        assertTrue(bins.add(new StratificationBinDefinition(0.5, 1)));
        assertFalse(bins.isBinContainerValid(), "gap from 0 to 0.2");
        // Once 0 to 0.2 fills the gap the container is valid, even though the bins arrived out of
        // order.
        assertTrue(bins.add(new StratificationBinDefinition(0, 0.2)));
        assertTrue(bins.isBinContainerValid());
        assertEquals(3, bins.getNumberOfBins());
        // A bin of zero width is refused.
        assertThrows(IllegalArgumentException.class, () -> new StratificationBinDefinition(0.5, 0.5));
    }

    @Test
    void rejectsBadCreatorArguments() {
        NormalB17BDist normal = new NormalB17BDist();
        assertThrows(NullPointerException.class, () -> new StratificationBinCreator(null, 0.01, 0.5, 5));
        // The two probabilities may not be equal, 0 is refused, and 2 bins are refused both by the
        // constructor and by setNumberOfBins.
        assertThrows(IllegalArgumentException.class, () -> new StratificationBinCreator(normal, 0.5, 0.5, 5));
        assertThrows(IllegalArgumentException.class, () -> new StratificationBinCreator(normal, 0, 0.5, 5));
        assertThrows(IllegalArgumentException.class, () -> new StratificationBinCreator(normal, 0.01, 0.5, 2));
        assertThrows(IllegalArgumentException.class,
                () -> new StratificationBinCreator(normal, 0.01, 0.5, 5).setNumberOfBins(2));
    }
}
