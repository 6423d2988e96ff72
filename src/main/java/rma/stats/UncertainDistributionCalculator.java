package rma.stats;

/**
 * A distribution whose values are themselves uncertain, evaluated at a position within that
 * uncertainty and at an exceedance probability.
 */
public interface UncertainDistributionCalculator {
	/**
	 * @param value position within the uncertainty of the distribution, between 0 and 1
	 * @param exceedanceProb exceedance probability of the distribution's value
	 * @return the distribution's value at that position and exceedance probability
	 */
	double evaluate(double value, double exceedanceProb);
}
