package rma.stats.confidence;

import rma.stats.EmpiricalDist;
import rma.stats.NormalB17BDist;

/**
 * <p>Calculates the discrete derivative of a known distribution 
 * with respect to probability and can compute the uncertainty in the 
 * final result based on sample size. Ultimately, this information is used
 * produce an estimated SD of the order statistics for a 
 * given empirical distribution.</p>
 * 
 */
public abstract class OrderStatistics 
{
     /****************************************************************************
     * Handles interpolation of the distribution. Instantiation is conditional
     * upon good input from the caller.
     *
     * @param dist Distribution to store for computations along with order
     * statistic evaluations.
     */
    public OrderStatistics(EmpiricalDist dist)
    {
        /************************************************************
        * Null checking:
        * EmpiricalDist functions
        *  - isEmpty()
        *  - getCumProbs()
        *
        * Dist
        ************************************************************/
        if (dist == null)
            throw new NullPointerException("Distribution must be non-null for Order Statistics");
        
        try 
        {
            // An empty distribution has no quantiles; rejecting it here means every later loop has
            // at least one point.
            if (dist.isEmpty())
                throw new IllegalArgumentException("Distribution must be defined for Order Statistics");
        } 
        catch (NullPointerException npe) 
        {
            throw npe;
        }
        
        // Cumulative probabilities must be strictly increasing
        try 
        {
            // Equal neighbouring cumulative probabilities are rejected too, which keeps the
            // interval widths used by subclasses above zero.
            if (!isStrictlyIncreasing(dist.getCumProbs()))
                throw new IllegalArgumentException("Distribution must have strictly increasing cumulative probabilities for Order Statistics");
        } 
        catch (NullPointerException npe) 
        {
            throw npe;
        }
         
        // Clone it
        distribution = (EmpiricalDist) dist.clone();
    }
    
    /**
     * Determines if a set of values are strictly increasing (such as with
     * cumulative probabilities.
     * 
     * @param probs Probability array as double[]
     * @return True iff the probabilities are strictly increasing
     */
    private boolean isStrictlyIncreasing(double probs[])
    {
        // Arrays of length 0 or 1 count as strictly increasing.
        for (int i = 1; i < probs.length; i++)
        {
            if (probs[i-1] >= probs[i])
                return false;
        }
        
        return true;
    }
    
    // Standard normal distribution used for Z-scores
    private static final NormalB17BDist standardNormal = new NormalB17BDist();
    
    /**
     * Distribution of values and probabilities.
     */
    private EmpiricalDist distribution;

    /**
     * Compute the standard deviation for the given probability level and sample size.
     *
     * @param prob
     * @param sampleSize
     * @return standard deviation.
     */
    public abstract double getStandardDeviation(double prob, int sampleSize);
    
    /**
     * <p>Computes the "raw" confidence limit as a distribution value esimate given 
     * a sample size and a sampling distribution.</p>
     *
     * @param grayParameter must be between zero and 1. A normally distributed 
     * convergence with respect to sample size will not result when grayParameter 
     * is small (<.001) or large (>.999), depending on the shape of the distribution. 
     * Tail ends of distributions, however, may have a one-sided tail.
     * @param cl Probability levels for which to compute the limit.
     * @param sampleSize Current sample size.
     * @return double[] 
     */
    public double[] computeConfidenceLimit(double grayParameter, double cl[], int sampleSize)
    {
        double relevantValue = 0.0;
        
        // One limit for each specified probability level.
        double rawLimit[] = new double[cl.length];
        
        // Calculate the appropriate Z-score from a Norm.(0,1) Distribution
        // based on the gray parameter.
        double zScore = standardNormal.invCDF(grayParameter);
        
        // One limit per entry of cl, in the same order; an empty cl gives an empty array.
        for (int i = 0; i < cl.length; i++)
        {
            // Each level has an associated standard deviation.
            double stdDev = getStandardDeviation(cl[i], sampleSize);

            // The standard deviation is scaled by the Z-score and added
            // to the distribution value at this level.
            relevantValue = distribution.invCDF(cl[i]);
            // The quantile is shifted by z standard deviations. A gray parameter of 0.95 gives z
            // of about 1.645, so a quantile of 10 with a standard deviation of 2 yields about
            // 13.29. Values below 0.5 give a negative z and a limit below the quantile; 0.5 gives
            // the quantile itself.
            rawLimit[i] = relevantValue + stdDev*zScore;
        }

        return rawLimit;
    }
    
    /****************************************************************************
     * Returns the clone of the EmpiricalDist that was given to this object when
     * it was constructed.
     * 
     * @return Clone of (sub)class distribution
     ****************************************************************************/
    protected EmpiricalDist getDistribution()
    {
        // Returns the stored clone itself, not a fresh copy, so changes made by subclasses, such
        // as the log transform, persist for later calls.
        return distribution;
    }
}
