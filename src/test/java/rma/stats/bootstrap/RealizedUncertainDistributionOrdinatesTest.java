/*
 * Exercises RealizedUncertainDistributionOrdinates, which samples each model of an ensemble at a
 * set of probabilities and answers percentile, CDF and skewness queries across those samples. The
 * first test checks the answers against hand sums and shows the samples are reused while the
 * probability array is equal. The second shows that a failed fill passes its exception to the
 * caller and is retried by the next query.
 */
package rma.stats.bootstrap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import rma.stats.EnsembleDistribution;
import rma.stats.NormalB17BDist;

class RealizedUncertainDistributionOrdinatesTest {

    @Test
    void percentilesCdfAndSkewnessComeFromTheCachedModelSamples() {
        EnsembleDistribution ensemble = new EnsembleDistribution(3);
        ensemble.add(new NormalB17BDist(0, 1));
        ensemble.add(new NormalB17BDist(1, 1));
        ensemble.add(new NormalB17BDist(5, 1));
        RealizedUncertainDistributionOrdinates ordinates = new RealizedUncertainDistributionOrdinates(ensemble, 2);
        // The second probability is the standard normal CDF at 1, so the models give 1, 2 and 6
        // there, against 0, 1 and 5 at the median.
        double[] probabilities = {0.5, 0.8413447460685429};
        // Index round(percentile * 3), here 1, of the sorted model values at each probability.
        assertArrayEquals(new double[] {1, 2}, ordinates.invCDF(probabilities, 0.4), 1e-6);
        // One percentile per probability: 1.0 picks the largest value at the median, and 0.0 picks
        // the smallest at the second probability.
        assertArrayEquals(new double[] {5, 1}, ordinates.invCDF(probabilities, new double[] {1.0, 0.0}), 1e-6);
        // The share of models at or below each value: 1 at the median counts 0 and 1 of 0, 1, 5,
        // and 1.5 counts only the 1 of 1, 2, 6.
        assertArrayEquals(new double[] {2.0 / 3, 1.0 / 3}, ordinates.getCDF(probabilities, new double[] {1, 1.5}),
                1e-9);
        // Values 0, 1, 5: (18/3) / (14/3)^1.5 times sqrt(3 * 2) / 1.
        assertEquals(6 / Math.pow(14.0 / 3, 1.5) * Math.sqrt(6),
                ordinates.computeCrossDistributionSkewness(probabilities)[0], 1e-6);

        // A fourth model joins after the samples were taken.
        ensemble.add(new NormalB17BDist(100, 1));
        // An equal copy of the probabilities still reads the three-model samples, so the largest
        // values stay 5 and 6; the different array below is sampled again and sees 100.
        assertArrayEquals(new double[] {5, 6}, ordinates.invCDF(probabilities.clone(), 1.0), 1e-6);
        assertArrayEquals(new double[] {100}, ordinates.invCDF(new double[] {0.5}, 1.0), 1e-6);
    }

    @Test
    void aFailedFillIsReportedAndTakenAgainByTheNextQuery() {
        AtomicBoolean fail = new AtomicBoolean(true);
        EnsembleDistribution ensemble = new EnsembleDistribution(2);
        ensemble.add(new NormalB17BDist(0, 1));
        // This model throws on its first invCDF call only.
        ensemble.add(new NormalB17BDist(4, 1) {
            @Override
            public double invCDF(double probability) {
                if (fail.getAndSet(false))
                    throw new IllegalStateException("no value");
                return super.invCDF(probability);
            }
        });
        RealizedUncertainDistributionOrdinates ordinates = new RealizedUncertainDistributionOrdinates(ensemble, 1);
        double[] probabilities = {0.5};
        // The first fill fails and its exception reaches the caller; the retry fills both models,
        // and percentile 1.0 picks 4.
        assertThrows(IllegalStateException.class, () -> ordinates.invCDF(probabilities, 1.0));
        assertArrayEquals(new double[] {4}, ordinates.invCDF(probabilities, 1.0), 1e-6);
    }
}
