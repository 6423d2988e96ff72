package rma.stats.bootstrap;

import rma.stats.EmpiricalDist;

/**
 * A container that turns its outputs into a mean (expected probability) curve.
 */
public interface ICreateMeanCurves {
    /**
     * @return the curve of the fraction of outputs below each ordinate
     */
    EmpiricalDist CreateMeanCurve();

    /**
     * @return the ordinates of the mean curve
     */
    double[] getExpectedProbability();

    /**
     * @return the mean curve's values at the given probabilities
     */
    double[] getExpectedProbability(double[] probabilities);

    /**
     * @return the mean curve's probabilities at its ordinates
     */
    double[] getExpectedProbabilityOrdinates();
}
