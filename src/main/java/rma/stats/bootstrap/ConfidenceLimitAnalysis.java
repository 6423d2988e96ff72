/*
 * For each resampled distribution, takes its inverse CDF at every requested probability, giving
 * one value per probability. initalize draws the first _minIter resamples through
 * computeBootstrap, regroups their values into one row per probability, and builds a
 * ConfidenceLimitContainer from them. Later outputs reach that container through its Update.
 */
package rma.stats.bootstrap;

import hec.hecmath.computation.ComputationException;

import rma.stats.AbstractContDist;
import rma.stats.ContDist;

/**
 * Bootstrap analysis whose output per resample is that resampled distribution's value at each
 * requested probability. The collected values become a ConfidenceLimitContainer.
 */
public class ConfidenceLimitAnalysis extends BootstrapAnalysis {

    public ConfidenceLimitAnalysis(ContDist computationDistribution, AbstractContDist.FittingMethod fitMethod,
                                   int minIter, double[] sampleComputationOrdinates, double[] requestedProbabilities,
                                   double minConfLimit, double relError, int maxIter, int numberThreads) {
        super(computationDistribution, fitMethod, minIter, sampleComputationOrdinates, requestedProbabilities,
                minConfLimit, relError, maxIter, numberThreads);
    }

    @Override
    public bootstrapOutput processBootstrap(ContDist bootstrap) {
        // The values keep the order of _probabilityOrdinates, and the container's Update relies on
        // that order.
        double[] values = new double[_probabilityOrdinates.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = bootstrap.invCDF(_probabilityOrdinates[i]);
        }
        return new ConfidenceLimitBootstrapOutput(values);
    }

    @Override
    public bootstrapOutput processBootstrapSyncLock(ContDist bootstrap) {
        // processBootstrap reads nothing shared, so no lock is taken.
        return processBootstrap(bootstrap);
    }

    @Override
    public BootstrapAnalysisContainer initalize() throws ComputationException {
        // Rows are probabilities and columns are resamples, the layout ConfidenceLimitContainer
        // expects. For example, 3 probabilities and a _minIter of 50 give a 3 by 50 array.
        double[][] outputValues = new double[_probabilityOrdinates.length][_minIter];
        for (int i = 0; i < _minIter; i++) {
            double[] values = ((ConfidenceLimitBootstrapOutput) processBootstrap(computeBootstrap())).getValues();
            for (int j = 0; j < values.length; j++) {
                outputValues[j][i] = values[j];
            }
        }
        // The container sizes its histograms from these first values.
        return new ConfidenceLimitContainer(_probabilityOrdinates, outputValues, _minConfLimit, _relError);
    }
}
