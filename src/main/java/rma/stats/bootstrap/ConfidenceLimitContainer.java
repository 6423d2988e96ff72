package rma.stats.bootstrap;

import java.util.concurrent.locks.Lock;

import rma.stats.ContDist;

/**
 * Keeps, for each probability, a histogram of the resampled distributions' values at it. The
 * confidence limits at a probability are that histogram's quantiles bounding its central
 * minConfLimit, e.g. 0.05 and 0.95 for 0.9.
 */
public class ConfidenceLimitContainer extends BootstrapAnalysisContainer {
    private final double[] probabilities;
    private final HistDist[] histograms;
    private final double lower;
    private final double upper;

    /**
     * @param initOutputs initOutputs[j] holds the first outputs at probabilities[j]
     */
    public ConfidenceLimitContainer(double[] probabilities, double[][] initOutputs, double minConfLimit,
                                    double relError) {
        this.probabilities = probabilities;
        this.lower = (1.0 - minConfLimit) / 2.0;
        this.upper = (1.0 + minConfLimit) / 2.0;
        this.histograms = new HistDist[probabilities.length];
        for (int j = 0; j < probabilities.length; j++) {
            // Bins a fifth of the accepted error at the middle output wide, 40 to 100 of them.
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            for (double output : initOutputs[j]) {
                min = Math.min(min, output);
                max = Math.max(max, output);
            }
            double step = Math.abs(initOutputs[j][initOutputs[j].length / 2]) * relError * .2;
            // A zero step casts Infinity or NaN, which clamp to 100 or 40.
            int size = (int) ((max - min) / step);
            size = Math.min(Math.max(size, 40), 100);
            histograms[j] = new HistDist(size, min, max);
            histograms[j].addObservations(initOutputs[j]);
        }
    }

    @Override
    public void Update(bootstrapOutput upd) {
        double[] values = ((ConfidenceLimitBootstrapOutput) upd).getValues();
        for (int j = 0; j < values.length; j++) {
            histograms[j].addObservation(values[j]);
        }
    }

    @Override
    public boolean CheckConvergenceSyncLock(double minConfLimit, double relError, double lower, double upper,
                                            Lock[] locks) {
        // A histogram that has converged is not tested again. The lock that guards Update is held.
        locks[0].lock();
        try {
            for (HistDist histogram : histograms) {
                if (!histogram.getConverged() && !histogram.testForConvergence(minConfLimit, relError, lower, upper)) {
                    return false;
                }
            }
            return true;
        } finally {
            locks[0].unlock();
        }
    }

    /**
     * @return row 0 the lower and row 1 the upper confidence limit at each probability
     */
    public double[][] getConfidenceLimits() {
        double[][] limits = new double[2][probabilities.length];
        for (int j = 0; j < probabilities.length; j++) {
            limits[0][j] = histograms[j].invCDF(lower);
            limits[1][j] = histograms[j].invCDF(upper);
        }
        return limits;
    }

    @Override
    public void WriteToConsole(ContDist computeDist) {
        double[][] limits = getConfidenceLimits();
        System.out.println("Confidence Limits:");
        System.out.println("Probability,Lower,Computed,Upper");
        for (int j = 0; j < probabilities.length; j++) {
            System.out.println(probabilities[j] + "," + limits[0][j] + "," + computeDist.invCDF(probabilities[j]) + ","
                    + limits[1][j]);
        }
    }
}
