/*
 * Sends each combined resample output to an expected probability container and a confidence limit
 * container, so one stream of resamples feeds both analyses. Convergence needs both containers,
 * confidence limits come from the limit container, and every mean curve query comes from the
 * expected probability container. Update takes only CombinedBootstrapOutput values, as
 * CombinedAnalysis makes them.
 */
package rma.stats.bootstrap;

import java.util.concurrent.locks.Lock;

import rma.stats.ContDist;
import rma.stats.EmpiricalDist;

/**
 * Holds the expected probability and the confidence limit containers of a combined analysis.
 */
public class CombinedContainer extends BootstrapAnalysisContainer implements ICreateMeanCurves {
    private final ExpectedProbabilityContainer expected;
    private final ConfidenceLimitContainer limits;

    public CombinedContainer(ExpectedProbabilityContainer expected, ConfidenceLimitContainer limits) {
        this.expected = expected;
        this.limits = limits;
    }

    @Override
    public void Update(bootstrapOutput upd) {
        // Any other output type fails this cast with a ClassCastException before either container
        // changes.
        CombinedBootstrapOutput update = (CombinedBootstrapOutput) upd;
        expected.Update(update.getExpected());
        limits.Update(update.getLimits());
    }

    /**
     * Converged when both containers are.
     */
    @Override
    public boolean CheckConvergenceSyncLock(double minConfLimit, double relError, double lower, double upper,
                                            Lock[] locks) {
        // The && short-circuits, so the limit container is tested, and takes its lock, only after
        // the expected probability container reports convergence.
        return expected.CheckConvergenceSyncLock(minConfLimit, relError, lower, upper, locks)
                && limits.CheckConvergenceSyncLock(minConfLimit, relError, lower, upper, locks);
    }

    /**
     * @see ConfidenceLimitContainer#getConfidenceLimits()
     */
    public double[][] getConfidenceLimits() {
        return limits.getConfidenceLimits();
    }

    @Override
    public void WriteToConsole(ContDist computeDist) {
        // The confidence limit table is printed before the expected probability results.
        limits.WriteToConsole(computeDist);
        expected.WriteToConsole(computeDist);
    }

    @Override
    public EmpiricalDist CreateMeanCurve() {
        return expected.CreateMeanCurve();
    }

    @Override
    public double[] getExpectedProbability() {
        return expected.getExpectedProbability();
    }

    @Override
    public double[] getExpectedProbability(double[] probabilities) {
        return expected.getExpectedProbability(probabilities);
    }

    @Override
    public double[] getExpectedProbabilityOrdinates() {
        return expected.getExpectedProbabilityOrdinates();
    }
}
