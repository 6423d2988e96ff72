package rma.stats.sampling;

import java.util.NavigableSet;
import java.util.Optional;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds bins sorted by lower bound. add() rejects overlaps only; whether the bins cover [0, 1]
 * without gaps is checked separately by isBinContainerValid().
 */
public class StratificationBinContainer
{
    private static final Logger logger = Logger.getLogger(StratificationBinContainer.class.getName());
    /**
     * Ordered by StratificationBinDefinition.compareTo, which looks only at the lower bound, so
     * the set keeps at most one bin per lower bound.
     */
    private NavigableSet <StratificationBinDefinition> bins;

    public StratificationBinContainer()
    {    
        bins = new TreeSet<>();
    }

    /**
     * Returns the number of bins in this container.
     *
     * @return number of bins in this container
     */
    public int getNumberOfBins()
    {
        return bins.size();
    }

    /**
     * Returns the weight of a bin in the bin space.
     * Weight reported as a probability.
     *
     * @param binIndex
     * @return bin weight
     */
    public double getBinWeight (int binIndex)
    {
        StratificationBinDefinition bin = this.getBin(binIndex);
        return bin.getBinWeight();
    }

    /**
     * Stratifies a given probability value to a probability value
     * in a particular bin of this container.
     *
     * @param binIndex
     * @param valueToStrat (assumed to be a probability between 0 and 1)
     * @return stratified value
     */
    public double stratify (int binIndex, double valueToStrat)
    {
        StratificationBinDefinition bin = this.getBin(binIndex);
        return bin.convertProbabilityToBinSpace(valueToStrat);
    }

    /**
     * Returns the max value of a bin specified by the index given.
     *
     * @param binIndex
     * @return maximum value in a container
     */
    public double getMaxValueForBin(int binIndex)
    {
        StratificationBinDefinition bin = this.getBin(binIndex);
        return bin.getUpperBound();
    }


    /**
     * Retrieves a given bin
     *
     * @param index Index of the bin to retrieve
     * @return Bin with the given index
     */
    private StratificationBinDefinition getBin(int index)
    {
        StratificationBinDefinition retVal = null;
        
        // Valid indexes are 0 to size-1; index 0 is the bin with the lowest lower bound.
        if ( !(index >= 0 && index < bins.size()) )
        {
            throw new ArrayIndexOutOfBoundsException("Index: "
                                + index + " does not exist in the bin " 
                                + "container. Container has " + bins.size() 
                                + " bins.");
        }
        
        // Walk the ordered set up to the requested index
        int counter = 0;
        // NavigableSet has no positional access, so each lookup walks the set and is linear in the
        // number of bins.
        for (StratificationBinDefinition bin : bins)
        {
            if (counter == index)
            {
                retVal = bin;
                break;
            }
            counter++;
        }
        
        return retVal;
    }

    /**
     * Adds bins to this container. Returns true if successfully added.
     * Returns false if the bin to add overlaps with an existing bin.
     *
     * @param binToAdd bin to be added to the container
     * @return true if added successfully, false otherwise
     */
    public boolean add (StratificationBinDefinition binToAdd)
    {
        boolean success;
        // Bins that only touch at a boundary do not count as overlapping, so adjacent bins can be
        // added.
        Optional<StratificationBinDefinition> overlappingBin = this.findOverlappingBin(binToAdd);

        if (overlappingBin.isPresent())
        {
            // An overlap is logged and reported through the return value, not thrown, so callers
            // must check it.
            success = false;
            logger.log(Level.SEVERE, ("Bin: " + binToAdd + " overlaps with existing bin: "
                    + overlappingBin.get()
                    + ". Cannot add this bin to container."));
        }
        else
        {
            success = true;
            bins.add(binToAdd);
        }

        return success;
    }

    /**
     * Check to make sure this bin container is valid.
     *
     * @return whether the bin container is valid
     */
    public boolean isBinContainerValid()
    {
        boolean valid = true;
        StringBuilder failureReason = new StringBuilder();

        // All failures are collected and logged together. Boundaries are compared with
        // Double.compare and no tolerance, so neighbouring bins must share bit-identical bounds.
        if (bins.isEmpty())
        {
            valid = false;
            failureReason.append("No bin definitions in this container");
        }
        else
        {
            //Check the lower bound
            if (Double.compare(bins.first().getLowerBound(), 0) != 0)
            {
                failureReason.append("First bin does not have a lower bound of 0: "
                        + bins.first() + "\n");
                valid = false;
            }

            // Walk the set and make sure the probability completely covers the range
            // between 0 and 1
            for (StratificationBinDefinition thisBin : bins)
            {
                // higher() gives the bin with the next larger lower bound. Since overlaps were
                // already rejected, any mismatch here is a gap.
                StratificationBinDefinition nextBin = bins.higher(thisBin);

                if (nextBin == null)
                {
                    // Last bin, nothing follows it
                }
                else if (Double.compare(thisBin.getUpperBound(), nextBin.getLowerBound()) != 0)
                {
                    failureReason.append("Probability gap detected between "
                            + thisBin + " and " + nextBin + "\n");
                    valid = false;
                }
            }

            //Check the upper bound
            if (Double.compare(bins.last().getUpperBound(), 1) != 0)
            {
                failureReason.append("Last bin does not have an upper bound of 1: "
                        + bins.last() + "\n");
                valid = false;
            }    
        }

        if (!valid)
        {
            logger.log(Level.SEVERE, failureReason.toString());
        }

        return valid;
    }

    /**
     * Iterates over all bins in this container and determines if this bin
     * overlaps with another bin.
     *
     * @param binToCheck bin to check to see if it overlaps
     * @return the overlapping StratificationBinDefinition, or an empty Optional
     */
    private Optional<StratificationBinDefinition> findOverlappingBin(StratificationBinDefinition binToCheck)
    {
        StratificationBinDefinition overlappingBin = null;
        for (StratificationBinDefinition thisBin : bins)
        {
            if (thisBin.doesBinOverlap(binToCheck))
            {
                overlappingBin = thisBin;
                break;
            }
        }
        // Empty when no existing bin overlaps; only the first overlap found is reported.
        return Optional.ofNullable (overlappingBin);
    }
}
