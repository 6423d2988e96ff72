package rma.stats.bootstrap;

import hec.hecmath.computation.ComputationException;

import rma.stats.AbstractContDist;
import rma.stats.ContDist;

/**
 * Runs an expected probability analysis and a confidence limit analysis on the same resamples.
 */
public class CombinedAnalysis extends BootstrapAnalysis {
    private final ExpectedProbabilityAnalysis expected;
    private final ConfidenceLimitAnalysis limits;

    /**
     * @param curveOrdinates ordinates of the mean curve; null lets the expected probability
     * analysis make them
     * @param forceLogScale makes those ordinates log spaced
     */
    public CombinedAnalysis(double[] curveOrdinates, boolean forceLogScale, ContDist computationDistribution,
                            AbstractContDist.FittingMethod fitMethod, int minIter,
                            double[] sampleComputationOrdinates, double[] requestedProbabilities,
                            double minConfLimit, double relError, int maxIter, int numberThreads) {
        super(computationDistribution, fitMethod, minIter, sampleComputationOrdinates, requestedProbabilities,
                minConfLimit, relError, maxIter, numberThreads);
        this.expected = new ExpectedProbabilityAnalysis(forceLogScale, curveOrdinates, computationDistribution,
                fitMethod, minIter, sampleComputationOrdinates, requestedProbabilities, minConfLimit, relError,
                maxIter, numberThreads);
        this.limits = new ConfidenceLimitAnalysis(computationDistribution, fitMethod, minIter,
                sampleComputationOrdinates, requestedProbabilities, minConfLimit, relError, maxIter, numberThreads);
    }

    @Override
    public bootstrapOutput processBootstrap(ContDist bootstrap) {
        return new CombinedBootstrapOutput(expected.processBootstrap(bootstrap), limits.processBootstrap(bootstrap));
    }

    @Override
    public bootstrapOutput processBootstrapSyncLock(ContDist bootstrap) {
        return new CombinedBootstrapOutput(expected.processBootstrapSyncLock(bootstrap),
                limits.processBootstrapSyncLock(bootstrap));
    }

    /**
     * Each analysis takes its own first resamples; compute then gives both the same ones.
     */
    @Override
    public BootstrapAnalysisContainer initalize() throws ComputationException {
        return new CombinedContainer((ExpectedProbabilityContainer) expected.initalize(),
                (ConfidenceLimitContainer) limits.initalize());
    }
}
