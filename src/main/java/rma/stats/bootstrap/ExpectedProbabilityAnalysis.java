/*
 * Estimates an expected-probability curve by bootstrap. Each bootstrap step draws one random value
 * from a resampled distribution through its inverse CDF. initalize runs _minIter such draws and
 * builds the curve ordinates from them when none were supplied. It then hands the ordinates and
 * the draws to an ExpectedProbabilityContainer, which gathers later draws. When ordinates are
 * built, they are either powers of ten spread over the decades the draws cover, or inverse-CDF
 * values of _dist at evenly spaced probabilities.
 */
package rma.stats.bootstrap;

import hec.hecmath.computation.ComputationException;

import java.util.Arrays;

import rma.stats.AbstractContDist;
import rma.stats.ContDist;

public class ExpectedProbabilityAnalysis extends BootstrapAnalysis {
    /**
     * Curve ordinates; while null, initalize fills them from the first _minIter draws, and once
     * set they are reused by every later call.
     */
    private double[] ordinates = null;
    /**
     * Chooses logarithmic spacing over spacing from _dist when initalize builds the ordinates
     * itself; it has no effect when ordinates were passed in.
     */
    private boolean logScale = false;

    public ExpectedProbabilityAnalysis(ContDist computationDistribution, AbstractContDist.FittingMethod fitMethod,
                                       int minIter, double[] sampleComputationOrdinates,
                                       double[] requestedExpectedProbabilities, double minConfLimit, double relError,
                                       int maxIter, int numberThreads) {
        super(computationDistribution, fitMethod, minIter, sampleComputationOrdinates, requestedExpectedProbabilities,
                minConfLimit, relError, maxIter, numberThreads);
    }

    public ExpectedProbabilityAnalysis(double[] curveOrdinates, ContDist computationDistribution,
                                       AbstractContDist.FittingMethod fitMethod, int minIter,
                                       double[] sampleComputationOrdinates, double[] requestedExpectedProbabilities,
                                       double minConfLimit, double relError, int maxIter, int numberThreads) {
        this(computationDistribution, fitMethod, minIter, sampleComputationOrdinates, requestedExpectedProbabilities,
                minConfLimit, relError, maxIter, numberThreads);
        this.ordinates = curveOrdinates;
    }

    public ExpectedProbabilityAnalysis(boolean forceLogScale, ContDist computationDistribution,
                                       AbstractContDist.FittingMethod fitMethod, int minIter,
                                       double[] sampleComputationOrdinates, double[] requestedExpectedProbabilities,
                                       double minConfLimit, double relError, int maxIter, int numberThreads) {
        this(computationDistribution, fitMethod, minIter, sampleComputationOrdinates, requestedExpectedProbabilities,
                minConfLimit, relError, maxIter, numberThreads);
        this.logScale = forceLogScale;
    }

    public ExpectedProbabilityAnalysis(boolean forceLogScale, double[] curveOrdinates, ContDist computationDistribution,
                                       AbstractContDist.FittingMethod fitMethod, int minIter,
                                       double[] sampleComputationOrdinates, double[] requestedExpectedProbabilities,
                                       double minConfLimit, double relError, int maxIter, int numberThreads) {
        this(computationDistribution, fitMethod, minIter, sampleComputationOrdinates, requestedExpectedProbabilities,
                minConfLimit, relError, maxIter, numberThreads);
        this.ordinates = curveOrdinates;
        this.logScale = forceLogScale;
    }

    @Override
    public bootstrapOutput processBootstrap(ContDist bootstrap) {

        // One value per bootstrap sample: a uniform draw from _rnd mapped through the sample's
        // inverse CDF, so the collected values follow the mixture of all bootstrap distributions.
        return new ExpectedProbabilityBootstrapOutput(bootstrap.invCDF(_rnd.nextDouble()));
    }

    @Override
    public bootstrapOutput processBootstrapSyncLock(ContDist bootstrap) {
        // Only lock 0 is taken, so every caller sharing these locks runs processBootstrap one at a
        // time. The lock is released even when processBootstrap throws.
        _BootstrapLocks[0].lock();
        try {
            return processBootstrap(bootstrap);
        } finally {
            _BootstrapLocks[0].unlock();
        }
    }

    @Override
    public BootstrapAnalysisContainer initalize() throws ComputationException {

        // Because largestOutput starts at Double.MIN_VALUE, a run whose outputs are all zero or
        // negative leaves it at that tiny positive value.
        double smallestOutput = Double.MAX_VALUE;
        double largestOutput = Double.MIN_VALUE;

        // Keeps every initial draw, both to size the linear ordinates and to seed the container's
        // counts and histogram.
        double[] outputValues = new double[_minIter];
        for (int i = 0; i < _minIter; i++) {
            // Each iteration calls computeBootstrap for a fresh resampled distribution, then takes
            // one draw from it.
            double currentOut = ((ExpectedProbabilityBootstrapOutput) processBootstrap(this.computeBootstrap())).getValue();
            outputValues[i] = currentOut;
            if (currentOut > largestOutput) {
                largestOutput = currentOut;
            }
            if (currentOut < smallestOutput) {
                smallestOutput = currentOut;
            }
        }
        if (this.ordinates == null) {
            if(this.logScale) {
                // Example: largest 850 and smallest 3.2 give rndedMax 3 and rndedMin 0, a span of
                // three decades.
                double rndedMax = Math.ceil(Math.log10(largestOutput));
                double rndedMin = 0.0;
                // keep zero as the lower exponent when the smallest value is not positive
                if(smallestOutput > 0.0){
                    rndedMin = Math.floor(Math.log10(smallestOutput));
                }
                double range = rndedMax - rndedMin;
                int numberLevels = 40;
                this.ordinates = new double[numberLevels];
                // The step is range/40 and the last index is 39, so the top ordinate lies one step
                // below 10^rndedMax; in the example the step is 0.075 and the ordinates run from 1
                // to 10^2.925.
                double base = range/numberLevels;
                for (int i = 0; i < this.ordinates.length; i++) {
                    this.ordinates[i] = Math.pow(10.0, rndedMin + base * i);
                }
            } else {
            /*
            size the ordinates from the spread of the sample, kept between the minimum and maximum
             */
                int minimum = 40;
                int maximum = 100;
                // Sorting puts the extremes at both ends and lets the confidence-limit position
                // index a quantile directly.
                Arrays.sort(outputValues);
                double min = outputValues[0];
                double max = outputValues[_minIter - 1];
                // Quantile at the confidence limit, e.g. _minIter 1000 and _minConfLimit 0.95 pick
                // sorted index 950.
                double highVal = outputValues[(int) (_minIter * _minConfLimit)];
                // Finer resolution is asked for when the spread is wide relative to the allowed
                // error: max-min 100, highVal 50 and _relError 0.01 give 100/0.1 = 1000 levels,
                // which the next line clamps to 100.
                int size = (int) ((max - min) / (highVal * _relError * .2));
                size = Math.min(Math.max(size, minimum), maximum);

                this.ordinates = new double[size];
                for (int  i = 0; i < this.ordinates.length; i++) {
                    // Midpoints of equal probability bins, e.g. size 40 gives 0.0125, 0.0375, …,
                    // 0.9875, so neither 0 nor 1 is passed to invCDF.
                    double probability = (i + .5) / size;
                    this.ordinates[i] = _dist.invCDF(probability);
                }
            }
        }

        // The container gets both arrays as given, so its counts and histogram start from these
        // same initial draws.
        return new ExpectedProbabilityContainer(ordinates, outputValues, _minConfLimit, _relError,
                _probabilityOrdinates);
    }
}
