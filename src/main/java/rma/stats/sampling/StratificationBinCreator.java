package rma.stats.sampling;

import rma.stats.ContDist;

/**
 * Creates equal-width bins in a particular parent distribution.
 * This class assumes a CDF of 0 and 1 as lower and upper bounds
 * for the entire distribution, and attempts to partition the entire
 * space with bins between the two exceedance probabilities.
 * This class can only create bins with an exceedance
 * curve seen below (flipped here around the 1:1 line because
 * CDF plots are used instead of exceedance curves):
 * 
 *                                                
            CDF 1.0 |                        O----
                    |                  O-----   
          Min Excd. |+ - - - - - - O-----       
                    |         O----             
                    |   O-----                  
                    | O---                      
                    +-------------------------- 
                   0 |                         1

 * 
 * After this, the other exceedance probability line is drawn and the rest of the width
 * of the distribution is partitioned:
 * 
                    +-----|---|---|---|---|-------
            CDF 1.0 |    O    |   |   |   |       
          Max Excd. |+ - O- - - - - - - - - - - - -
                    | O |[1]|[2]|[3]|[4]|[5]|       
 * 
 */
public class StratificationBinCreator
{
    private ContDist binSpaceDistribution;
    private double maxExceedanceProbability;
    private double minExceedanceProbability;
    private int numberOfBins;
    
    /**
     * Constructs a bin creator with a particular CDF used for bin space conversion.
     * A couple checks are performed here:
     * 
     *  - Null check
     *  - maxExceedanceProb is greater than 0 and less than minExceedanceProb
     *  - Have more than two bins
     *  - Ensure that the inverse CDF at (1 - minExceedanceProb) is finite
     * 
     * @param binSpaceDistribution CDF to base bin creation upon
     * @param maxExceedanceProb Must be > 0 and < minExceedanceProb
     * @param minExceedanceProb Must be > maxExceedanceProb
     * @param numberOfBins How many bins to create (must be > 2)
     */
    public StratificationBinCreator(ContDist binSpaceDistribution, 
            double maxExceedanceProb, double minExceedanceProb, int numberOfBins)
    {
        if (binSpaceDistribution == null)
            throw new NullPointerException("Cannot create bins with null bin space definition distribution.");
        
        try
        {
            // The maximum exceedance probability is the smaller number because it marks the rarer,
            // upper end of the binned range. It must therefore be positive and below the minimum
            // exceedance probability.
            if (maxExceedanceProb >= minExceedanceProb 
                || maxExceedanceProb <= 0
                || Double.isInfinite(binSpaceDistribution.invCDF(1.0-minExceedanceProb)))
                throw new IllegalArgumentException("Maximum and minimum exceedance probabilities must be "
                                                    + "between zero and one,\nand the maximum exceedance probability "
                                                    + "must be greater than the minimum exceedance probability.");
        
            // At least three bins: the first and last are open-ended, and at least one middle bin
            // has the fixed width.
            if (numberOfBins <= 2)
                throw new IllegalArgumentException("Must have more than two bins.");
        }
        catch(NullPointerException npe)
        {
            throw npe;
        }

        this.binSpaceDistribution = binSpaceDistribution;
        this.minExceedanceProbability = minExceedanceProb;
        this.maxExceedanceProbability = maxExceedanceProb;
        this.numberOfBins = numberOfBins;       
    }
    
    /**
     * Sets the number of bins in this creator.
     * 
     * @param numberBins Number of bins to create
     */
    public void setNumberOfBins(int numberBins)
    {
        if (numberBins <= 2)
            throw new IllegalArgumentException("Must have more than two bins.");
        
        this.numberOfBins = numberBins;
    }

    
    /**
     * Creates bins by computing the x-axis location at both
     * exceedance probabilities and dividing that range into 
     * n equal columns of width = (delta X / n). The first bin starts
     * at probability 0 and the last bin ends at probability 1.
     *
     * @return bin container populated with the bins. A quality
     * control check is performed upon creation which tests for
     * missing bins and range gaps. If these are detected, 
     * null is returned.
     */
    public StratificationBinContainer createBins()
    { 
        // Example: if invCDF(1 - minExceedance) = 2, invCDF(1 - maxExceedance) = 12 and there are
        // 5 bins, the width is 2 and the x boundaries are 4, 6, 8 and 10. The first bin runs from
        // probability 0 to CDF(4), and the last from CDF(10) to 1.
        StratificationBinContainer outputBins = new StratificationBinContainer();

        // Compute "x" value at the lower end of the binned range
        double pdfX = this.binSpaceDistribution.invCDF(1.0-minExceedanceProbability);
        
        // Subtract the "x" at the lower end from the "x" at the upper end
        // and divide by number of bins to find fixed width of each bin
        double width = ((this.binSpaceDistribution.invCDF(1.0-maxExceedanceProbability)) - pdfX)
                       / numberOfBins;
        
        // First bin boundaries: 0, (pdfX+width)
        outputBins.add(new StratificationBinDefinition(0.0, 
                this.binSpaceDistribution.getCDF(pdfX+width)));
                
        // Bins in between: (pdfX+width, pdfX+2*width)
        double boundaryX = pdfX+width;
        // numberOfBins - 2 middle bins, plus the first and last, gives numberOfBins in total.
        for (int i = 0; i < (this.numberOfBins - 2); i++)
        {
            // Each lower bound is getCDF of the same x as the previous bin's upper bound, so
            // neighbours match exactly, as the container's validity check requires. A flat stretch
            // of the CDF gives equal bounds, and the bin constructor then throws.
            outputBins.add(new StratificationBinDefinition(
                    this.binSpaceDistribution.getCDF(boundaryX),
                    this.binSpaceDistribution.getCDF(boundaryX+width))
            );
            
            boundaryX = boundaryX + width;
        }
        
        // Last bin boundaries: (boundaryX, 1)
        outputBins.add(new StratificationBinDefinition(
                this.binSpaceDistribution.getCDF(boundaryX), 1.0
        ));
        
        // Callers receive null, not an exception, when the bins fail the container's checks.
        if (!outputBins.isBinContainerValid())
            outputBins = null;

        return outputBins;
    }
}
