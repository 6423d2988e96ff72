package rma.stats;

import hec.hecmath.computation.ComputationException;

import rma.stats.bootstrap.BootstrapAnalysisContainer;

/**
 * A continuous distribution: density, cumulative and inverse cumulative functions, fitting to a
 * sample and bootstrap confidence curves.
 */
public interface ContDist extends Parseable, Cloneable {
    double getPDF(double x);

    double getCDF(double x);

    double invCDF(double prob);

    boolean fitSampleData(double[] data);

    boolean fitSampleData(double[] data, AbstractContDist.FittingMethod method);

    boolean fitSampleData(ProductMoments pm);

    boolean fitSampleData(LinearMoments lm);

    boolean fitSampleData(MaximumLikelihood mle);

    /** @return the total log likelihood of the sample */
    double getLogLikelihood(double[] sample);

    /** @return the log likelihood's derivatives by parameter, or null to use finite differences */
    double[] getLogLikelihoodJacobian(double[] params);

    /** @return the packed symmetric matrix of second derivatives, or null to use finite differences */
    double[] getLogLikelihoodHessian(double[] params);

    /** @return parameter bounds for the sample: row 0 lower, row 1 upper */
    double[][] getParamBounds(double[] data);

    BootstrapAnalysisContainer getConfidenceLimitCurves(
            AbstractContDist.FittingMethod method, int sampleSize, double[] sortedValues,
            double[] percentiles, double[] probabilities, boolean finite,
            double lowerBound, double upperBound,
            int sampleBootstrapIterationCount,
            int percentileBootstrapIterationCount,
            boolean includeExpectedExceedanceCurve, boolean includeConfidenceCurves) throws ComputationException;

    Object clone();

    String getSummaryDef(String f);

    String getType();

    String[] getParamNames();

    double[] getParamVals();

    void setParamVals(double[] vals);
}
