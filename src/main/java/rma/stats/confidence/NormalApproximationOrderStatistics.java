package rma.stats.confidence;

import rma.stats.EmpiricalDist;

/**
 * Asymptotically normal approach to derivative calculation. This method can 
 * be applied to an empirical or a continuous CDF distribution type. 
 * Be sure to turn on log-transformation of the distribution if the 
 * distribution is log-transformed. If log-transformation is enabled, then
 * this routine handles the the back out of the log transform. It also handles
 * the back-out (back transformation) of any computed confidence limits.
 */
public class NormalApproximationOrderStatistics extends OrderStatistics
{
    // Mean and variance of the (possibly log-transformed) distribution.
    private double mean;
    private double variance;
    /**
     * Kept so computeConfidenceLimit knows whether to back-transform its results.
     */
    private final boolean logTransformed;

    /****************************************************************************
     * Handles interpolation of the distribution.
     *
     * @param dist distribution to store for computations
     * @param logTransform whether to log-transform the distribution values
     */
    public NormalApproximationOrderStatistics(EmpiricalDist dist, boolean logTransform)
    {
        super(dist);
        
        logTransformed = logTransform;
        // The transform must run before the mean and variance are computed, so both are in log10
        // space. Math.log10 gives -Infinity for zero and NaN for negative values, so all values
        // should be positive.
        if (logTransformed)
            logTransformDistribution();
            
        // Compute the mean and variance of the distribution based
        // on linear interpolation of the empirical discrete CDF
        mean = computeMean();
        // computeVariance reads the mean field, so this assignment must follow the mean's.
        variance = computeVariance();
    }
    
    /****************************************************************************
     * Helper routine for constructor. Takes the log of the distribution and
     * installs it back into the superclass distribution.
     ****************************************************************************/
    private void logTransformDistribution()
    {
        double values[] = getDistribution().getValues();
        for (int i = 0; i < values.length; i++)
            values[i] = Math.log10(values[i]);
        // Written back with setValues, so the change applies whether or not getValues returns a
        // copy.
        getDistribution().setValues(values);
    }
    
    /****************************************************************************
     * Compute the standard deviation for the given probability level and SAMPLE SIZE.
     *
     * @param prob
     * @param sampleSize
     * @return standard deviation.
     ****************************************************************************/
    @Override
    public double getStandardDeviation(double prob, int sampleSize)
    {
        // Compute the distribution value for the passed in probability. 
        double quantile = getDistribution().invCDF(prob);
        
        // Also compute the squared difference of that value from the mean.
        double delSq = ((quantile - mean)*(quantile - mean));
        
        // The mean is recomputed here; the result is not stored.
        computeMean();

        // Use Normal Approximation to compute standard deviation.
        return Math.sqrt((variance+0.5*delSq)/sampleSize);
    }

    /****************************************************************************
     * Computes and returns the mean from the empirical discrete distribution
     * of this confidence limit calculator instance.
     *
     * @return mean of the empirical discrete distribution, interpolated
     */
    private double computeMean()
    {
        // Trapezoid estimate: each pair of neighbouring points contributes the midpoint of their
        // values times the normalised probability between them. Values 1, 2, 3 at cumulative
        // probabilities 0.2, 0.6, 1.0 give weights 0.5 and 0.5, so the mean is 1.5*0.5 + 2.5*0.5 =
        // 2.0. A single-point distribution yields 0.
        double meanVal = 0.0;
        for (int i = 1; i < getDistribution().size(); i++)
        {
            double valTmp = getDistribution().getValue(i-1);
            double valTmpP1 = getDistribution().getValue(i);
            double probTmp = cumProbWeight(getDistribution().getCumProb(0),
                                           getDistribution().getCumProb(i-1),
                                           getDistribution().getCumProb(i),
                                           getDistribution().getCumProb(getDistribution().size()-1));
            meanVal += 0.5*(valTmp + valTmpP1)*probTmp;
        }
        
        return meanVal;
    }

    /****************************************************************************
     * Computes and returns the variance from the empirical discrete distribution
     * of this confidence limit calculator instance.
     *
     * @return variance of the empirical discrete distribution
     */
    private double computeVariance()
    {
        // Averages the squared deviations at the two ends of each interval, using the same weights
        // as the mean. For the values above (mean 2.0) this gives 0.5*1*0.5 + 0.5*1*0.5 = 0.5.
        double varVal = 0.0;
        for (int i = 1; i < getDistribution().size(); i++)
        {
            double valTmp = getDistribution().getValue(i-1) - mean;
            double valTmpP1 = getDistribution().getValue(i) - mean;
            double probTmp = cumProbWeight(getDistribution().getCumProb(0),
                                           getDistribution().getCumProb(i-1),
                                           getDistribution().getCumProb(i),
                                           getDistribution().getCumProb(getDistribution().size()-1));
            varVal += 0.5*(valTmp*valTmp + valTmpP1*valTmpP1)*probTmp;
        }

        return varVal;
    }

    /****************************************************************************
     * Helper method that calculates a probability weight 
     * from the cumulative probabilities of a distribution: the probability
     * between lower and upper, divided by the probability between beg and end.
     *
     * @param beg Starting probability of the entire distribution.
     * @param lower Probability of the lower value being considered.
     * @param upper Probability of the upper value being considered.
     * @param end Ending probability of the entire distribution.
     * @return "interval probability" between two points in the cumulative
     * probability distribution.
     */
    private double cumProbWeight(double beg, double lower, double upper, double end)
    {
        // Equals (upper - lower) / (end - beg). Strictly increasing cumulative probabilities keep
        // the denominator positive whenever there are two or more points, and the weights over all
        // intervals sum to 1.
        return (1.0 - lower - (1.0 - upper))/(1.0 - beg - (1.0 - end));
    }
    
    /****************************************************************************
     * <p>Computes the "raw" confidence limit as a distribution value esimate given 
     * a sample size and a sampling distribution and back-transforms if necessary.</p>
     *
     * @param grayParameter must be between zero and 1. A normally distributed 
     * convergence with respect to sample size will not result when grayParameter 
     * is small (<.001) or large (>.999), depending on the shape of the distribution. 
     * Tail ends of distributions, however, may have a one-sided tail.
     * @param cl Confidence level to report.
     * @param sampleSize Current sample size.
     * @return double "raw" confidence limit as a distribution value estimate
     */
    @Override
    public double[] computeConfidenceLimit(double grayParameter, double[] cl, int sampleSize)
    {
        // The superclass adds the standard deviation in log space, and only the finished limits
        // are raised back with 10^x. In original units the limits are therefore not symmetric
        // about the quantile.
        double rawLimit[] = super.computeConfidenceLimit(grayParameter, cl, sampleSize);
        if (logTransformed) 
            undoLogTransform(rawLimit);
        
        return rawLimit;
    }
    
    /****************************************************************************
     * Helper routine to be called AFTER computing the upper and lower bounds,
     * in the case that the distribution has been log transformed. The array will
     * be modified so take appropriate precautions.
     * 
     * @param bounds 
     ****************************************************************************/
    private void undoLogTransform(double[] bounds)
    {
        // Inverse of the Math.log10 applied in the constructor; the array is changed in place.
        for (int i = 0; i < bounds.length; i++)
            bounds[i] = Math.pow(10.0, bounds[i]);
    }
}
