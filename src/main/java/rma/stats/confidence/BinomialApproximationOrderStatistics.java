package rma.stats.confidence;

import rma.stats.EmpiricalDist;

/**
 * Makes use of the binomial approximation technique to calculate 
 * confidence limit uncertainty. Gray parameter must be between 
 * 0 and 1 and must be large enough that a normal approximation 
 * is permitted by the Central Limit Theorem. Sample size 
 * must be large enough to generate a normally distributed
 * uncertainty function.  Appropriate sizes for gray parameter 
 * and sample size must be judged outside the scope of this 
 * program.
 *
 */
public class BinomialApproximationOrderStatistics extends OrderStatistics
{
    /****************************************************************************
     * Creates the calculator for the given distribution.
     *
     * @param dist
     ****************************************************************************/
    public BinomialApproximationOrderStatistics(EmpiricalDist dist)
    {
        // The superclass rejects null, empty and non-increasing distributions and stores a clone,
        // so this class works on that copy.
        super(dist);
    }

    /****************************************************************************
     * Compute the standard deviation for the given probability level and sample size.
     *
     * @param prob
     * @param sampleSize
     * @return standard deviation.
     ****************************************************************************/
    @Override
    public double getStandardDeviation(double prob, int sampleSize)
    {
        // Constrain probability to be at least 1% and at most 99%.
        
        // TODO: Some analytical revision will need to be done here and/or
        //       other simulations will need to be undertaken to
        //       improve the region of probabilities where this method
        //       is applicable.
        // This assumes distribution is not two-tailed or otherwise "pinched"
        // by the domain of the distribution.
        double grayParameter = 1.0e-6;
        // Clamping keeps the variance term p(1-p)/n away from zero and keeps the probe points
        // inside the distribution. The result is sqrt(p(1-p)/n) divided by the density dp/dx,
        // estimated by a central difference. For example, p = 0.5 and n = 100 give 0.05 before the
        // division.
        if (prob < 0.01)
            prob = 0.01;
        else if (prob >= 0.99)
            prob = 0.99;
        
        // Compute the derivative by a central difference of step grayParameter.
        double deriv = 2.0*grayParameter
                       /(getDistribution().invCDF(prob + grayParameter) - getDistribution().invCDF(prob - grayParameter));

        // Use Binomial Approximation to compute standard deviation.
        return Math.sqrt((prob*(1.0-prob))/sampleSize)/deriv;
    }
}
