/*
 * Checks that ExpectedProbabilityCalculator turns a list of exceedance percentages into one value
 * per percentage, each the value at which the models' averaged exceedance equals that percentage.
 * Both tests build the calculator, call compute and compare each result with an inverse CDF,
 * skipping the last and smallest percentage.
 */
package rma.stats.bootstrap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import rma.stats.EnsembleDistribution;
import rma.stats.NormalB17BDist;

class ExpectedProbabilityCalculatorTest {
    /**
     * Percent chances of exceedance, largest first; the last is too rare to give a value and is
     * checked to come out NaN.
     */
    private static final double[] PERCENTAGES = {50, 20, 10, 1, 0.1, 0.0001};

    @Test
    void computeGivesTheValueOfTheModelsAverageExceedance() {
        EnsembleDistribution ensemble = new EnsembleDistribution(3);
        ensemble.add(new NormalB17BDist(100, 10));
        ensemble.add(new NormalB17BDist(105, 12));
        ensemble.add(new NormalB17BDist(110, 11));
        ExpectedProbabilityCalculator calculator = new ExpectedProbabilityCalculator(ensemble, PERCENTAGES);
        double[] values = calculator.compute();
        for (int i = 0; i < PERCENTAGES.length - 1; i++) {
            // A percentage p maps to non-exceedance 1 - p/100, so 10 gives invCDF(0.9); the
            // tolerance is half a percent of that value.
            double expected = ensemble.invCDF(1.0 - PERCENTAGES[i] / 100.0);
            assertEquals(expected, values[i], 0.005 * expected, "at " + PERCENTAGES[i] + "%");
        }
        assertTrue(Double.isNaN(values[PERCENTAGES.length - 1]));
        // A second compute gives equal values.
        assertArrayEquals(values, calculator.compute());
    }

    /**
     * Zero cells become -Infinity in log10; the grid spans the finite cells only and the columns
     * are read across those cells, so the values above zero come out right.
     */
    @Test
    void zeroValuesAtHighExceedanceLeaveTheOtherLevelsRight() {
        NormalB17BDist model = new NormalB17BDist(10, 10);
        // Here the calculator takes a function of probability and exceedance instead of an
        // ensemble; max(0, ...) turns every value below zero into a zero cell, which N(10, 10)
        // reaches at high exceedance.
        double[] values = new ExpectedProbabilityCalculator(
                (probability, exceedance) -> Math.max(0.0, model.invCDF(1.0 - exceedance)), PERCENTAGES).compute();
        for (int i = 0; i < PERCENTAGES.length - 1; i++) {
            double expected = model.invCDF(1.0 - PERCENTAGES[i] / 100.0);
            assertEquals(expected, values[i], 0.02 * expected, "at " + PERCENTAGES[i] + "%");
        }
    }
}
