package rma.stats.sampling;

import rma.util.RMAConst;

/**
 * Immutable class which holds the upper and lower boundary for a section in the CDF.
 */
public class StratificationBinDefinition implements Comparable<StratificationBinDefinition>
{
    /**
     * Set only in the constructor; no method changes them.
     */
    private double lowerBound;
    private double upperBound;

    public StratificationBinDefinition(double lowerBound, double upperBound)
    {
        validateProbability(lowerBound);
        validateProbability(upperBound);

        // Zero-width bins are rejected, so every bin weight is positive.
        if (upperBound <= lowerBound)
        {
            throw new IllegalArgumentException("Invalid probability bounds: Upper=" + upperBound 
                                        + ", Lower=" + lowerBound 
                                        + "\nUpper bound must be greater than lower bound");
        }

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Takes a probabilistic value and converts it to a value in the bin space.
     *
     * @param valueToConvert value to convert
     * @return value converted to bin space
     */
    public double convertProbabilityToBinSpace(double valueToConvert)
    {
        this.validateProbability(valueToConvert);
        // Linear map of [0, 1] onto [lower, upper]: lower 0.2, upper 0.5 and input 0.5 give 0.35.
        return this.lowerBound + (valueToConvert * (this.upperBound - this.lowerBound) );
    }

    /**
     * Validates a probability to make sure it's within [0,1]
     *
     * @param probToValidate probability to check
     */
    private void validateProbability(double probToValidate)
    {
        // Both 0 and 1 are accepted.
        if( !RMAConst.isValidValue(probToValidate) || 
            (probToValidate < 0 || probToValidate > 1) )
        {
            throw new IllegalArgumentException("Invalid probability: " +
                                                probToValidate);
        }
    }
    
    /**
     * Returns the weight of this bin.
     *
     * @return weight of this bin (as a probability)
     */
    public double getBinWeight()
    {
        return upperBound - lowerBound;
    }

    /**
     * Tests whether an incoming bin to be added to this container overlaps
     * with an existing bin in this container.
     *
     * @param bin bin to test for overlapping
     * @return whether these bins overlap
     */
    public boolean doesBinOverlap (StratificationBinDefinition bin)
    {
        boolean overlaps = false;

        // Bins that only touch do not overlap, so [0, 0.5] and [0.5, 1] do not overlap.
        if ((bin.lowerBound >= this.lowerBound) && (bin.lowerBound < this.upperBound))
        {
            overlaps = true;
        }
        else if ((bin.upperBound > this.lowerBound) && (bin.upperBound < this.upperBound))
        {
            overlaps = true;
        }
        else if ((this.upperBound > bin.lowerBound) && (this.upperBound <= bin.upperBound))
        {
            overlaps = true;
        }

        return overlaps;
    }

    /**
     * Orders bins by their lower bound. A null bin is ordered before this one.
     *
     * @param binDefinition the object to be compared.
     * @return a negative integer, zero, or a positive integer as this object
     * is less than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(StratificationBinDefinition binDefinition)
    {
        // Only lower bounds are compared, so bins with equal lower bounds compare as 0 even if
        // their upper bounds differ.
        if (binDefinition == null || binDefinition.lowerBound < this.lowerBound)
            return 1;
        if (binDefinition.lowerBound > this.lowerBound)
            return -1;
        else
            return 0;
    }

    /**
     * Package-private; read by the container's validity checks.
     */
    double getLowerBound()
    {
        return lowerBound;
    }

    double getUpperBound()
    {
        return upperBound;
    }

    @Override
    public String toString()
    {
        return ("Lower:" + lowerBound + ",Upper:" + upperBound);
    }
}
