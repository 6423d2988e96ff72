package rma.stats;

import rma.util.RMAConst;

/**
 * A class for computing plotting positions for Bulletin 17B. The parameters
 * a and b are defined so that the value returned for the plotting position
 * represents exceedance rather than non exceedance probability. The plotting
 * position formula is p=((r-a)/(n+1-a-b)).
 *
 */

public class PlottingPositions {
	private double a, b;
	StandardPlottingPosition standardPosition = null;

	/**
	 * Constructs a PlottingPosition object with the given alpha and beta
	 * values.
	 *
	 * @param a a double representing alpha for the probability calculations
	 * @param b a double representing beta for the probability calculations
	 */
	public PlottingPositions(double a, double b) {
		// Marking the position OTHER makes getA and getB return the given a and b instead of the
		// enum constants.
		standardPosition = StandardPlottingPosition.OTHER;
		this.a = a;
		this.b = b;
	}

	/**
	 * Constructs a new PlottingPosition object using one of the standard
	 * (historical) plotting positions
	 * @param plottingPosition a value from this.StandardPlottingPosition
	 */
	
	public PlottingPositions(StandardPlottingPosition plottingPosition) {
		this.standardPosition = plottingPosition;
		a = plottingPosition.getA();
		b = plottingPosition.getB();
	}

	/**
	 * Instantiates a new instance with the same parameters
	 * @param positions the object to be copied into a new instance
	 */
	
	public PlottingPositions(PlottingPositions positions) {
		// This copies the named position and the values reported by getA and getB, so a copy of an
		// OTHER instance keeps its custom values.
		this.standardPosition = positions.getStandardPlottingPosition();
		a = positions.getA();
		b = positions.getB();
	}

	/**
	 * Sets a standard plotting position to be used for calculations
	 * and updates the stored alpha and beta values to match.
	 *
	 * @param plottingPosition The standard (named) plotting position to use.
	 */
	
	public void setStandardPlottingPosition(
		StandardPlottingPosition plottingPosition) {
		this.standardPosition = plottingPosition;
		a = plottingPosition.getA();
		b = plottingPosition.getB();
	}

	/**
	 * The stored a is returned only for OTHER; any named position returns its own constant. So
	 * setA has no effect until the position is OTHER.
	 */
	public double getA() {
		if (StandardPlottingPosition.OTHER.equals(standardPosition))
			return a;
		return standardPosition.getA();
	}

	public double getB() {
		if (StandardPlottingPosition.OTHER.equals(standardPosition))
			return b;
		return standardPosition.getB();
	}

	/**
	 * Computes a plotting position for a given rank order.  Also
	 * uses the bias correction method described in Guidelines for
	 * Determining Flood Flow Frequency, Bulletin 17B of the
	 * Hydrology Subcommittee.
	 *
	 * @param rank the order statistic being calculated (> 0 and <= sampleSize)
	 * @param rankValue the value at the given rank
	 * @param sampleSize the number of observations
	 * @param observedMax the number of observations of the maximum non-zero value.
	 * @return a plotting position for the given rank order statistic
	 */
	
	public double computePlottingPosition(
		int rank,
		double rankValue,
		int sampleSize,
		int observedMax) {
		return computePlottingPosition(
			rank,
			rankValue,
			sampleSize,
			observedMax,
			getA(),
			getB());
	}

	/**
	 * Computes a plotting position for a given rank order.  Also uses the bias
	 * correction method described in Guidelines for Determining Flood Flow
	 * Frequency,
	 * Bulletin 17B of the Hydrology Subcommittee.
	 *
	 * @param sampleSize the number of observations
	 * @param observedMax the number of observations of the maximum non-zero value
	 * @return a plotting position for the given rank order statistic
	 */
	
	public double computePlottingPosition(int sampleSize, int observedMax) {
		// Rank 0 with a NaN value makes the numerator sampleSize, so the result is (sampleSize -
		// a)/(observedMax + 1 - a - b). With sampleSize 10, observedMax 20 and Weibull, that is
		// 10/21, about 0.476.
		return computePlottingPosition(0, Double.NaN, sampleSize, observedMax);
	}

	/**
	 * Computes the divisor (n + 1 - a - b) of the plotting position formula
	 * with this object's parameters.
	 * 
	 * @param observedMax int
	 * @return double
	 */
	
	public double getDivisor(int observedMax) {
		return getDivisor(observedMax,this.getA(),this.getB());
	}

	/**
	 * Computes the divisor (n + 1 - a - b) of the plotting position formula.
	 * 
	 * @param observedMax int
	 * @param alpha double
	 * @param beta double
	 */
	
	public static double getDivisor(
		int observedMax, double alpha, double beta) {
		// The formula's n is observedMax here, not sampleSize. An observedMax of 9 with Hazen
		// (0.5, 0.5) gives 9.
		return observedMax + 1 - alpha - beta;
	}

	/**
	 * Computes a plotting position for a given rank order.  Also uses the bias
	 * correction method described in Guidelines for Determining Flood Flow
	 * Frequency,
	 * Bulletin 17B of the Hydrology Subcommittee using a specified bias
	 * correction
	 * method and plotting position parameters.
	 *
	 * @param sampleSize the number of observations
	 * @param observedMax the number of observations of the maximum non-zero value.
	 * @param a a double representing alpha for the probability calculations of the
	 * plotting position
	 * @param b a double representing beta for the probability calculations of the
	 * plotting position
	 * @return a plotting position for the given rank order statistic
	 */
	
	public static double computePlottingPosition(
		int sampleSize,
		int observedMax,
		double a,
		double b) {
		return computePlottingPosition(0, Double.NaN, sampleSize, observedMax, a, b);
	}

	/**
	 * Computes a plotting position for a given rank order.  Also uses the bias
	 * correction method described in Guidelines for Determining Flood Flow
	 * Frequency,
	 * Bulletin 17B of the Hydrology Subcommittee using a specified bias
	 * correction method and plotting position parameters.
	 *
	 * @param rank the order statistic being calculated (> 0 and <= sampleSize)
	 * @param rankValue the value at the given rank
	 * @param sampleSize the number of observations
	 * @param observedMax the number of observations of the maximum non-zero value.
	 * @param a a double representing alpha for the probability calculations of the
	 * plotting position
	 * @param b a double representing beta for the probability calculations of the
	 * plotting position
	 * @return a plotting position for the given rank order statistic
	 */
	
	public static double computePlottingPosition(
		int rank,
		double rankValue,
		int sampleSize,
		int observedMax,
		double a,
		double b) {
		// The comparisons are negated so that a NaN a or b is also rejected. Zero and one
		// themselves are allowed.
		if ((!(a >= 0) || !(a <= 1)) || (!(b >= 0) || !(b <= 1))) {
			throw new IllegalArgumentException ("A and B values must be between zero and one.");
		} else {
			double divisor = getDivisor(observedMax, a, b);
			// For example, observedMax 0 with a = b = 0.5 gives a divisor of zero and is rejected.
			if (divisor <= 0) {
				throw new IllegalArgumentException (
				"(n + 1 - a - b) must be greater than zero.");
			}
			return (rankPosition(rank, rankValue, sampleSize) - a) / divisor;
		}
	}

	/**
	 * Computes a plotting position for a given rank order.  Also uses the bias
	 * correction method described in Guidelines for Determining Flood Flow
	 * Frequency, Bulletin 17B of the Hydrology Subcommittee using a specified
	 * bias correction method and plotting position parameters.
	 *
	 *
	 * @param sampleSize the number of observations
	 * @param observedMax the number of observations of the maximum non-zero value.
	 * @param plottingPosition the standard plotting positioning method to be used
	 * @return a plotting position for the given rank order statistic
	 */
	
	public static double computePlottingPosition(
		int sampleSize,
		int observedMax,
		StandardPlottingPosition plottingPosition) {
		return computePlottingPosition(
			sampleSize,
			observedMax,
			plottingPosition.getA(),
			plottingPosition.getB());
	}

	private static double rankPosition(int rank, double rankValue, int sampleSize) {
		// The numerator runs from rank+0.5 at rankValue 0 to sampleSize at rankValue 1. For
		// example, sampleSize 10, rank 3 and rankValue 0.5 give 5 + 1.75 = 6.75. A NaN or negative
		// rankValue, or a rank above sampleSize-1, falls back to sampleSize.
		if (RMAConst.isValidValue(rankValue) && (rankValue >= 0) && (rank <= sampleSize-1) ) {
			return (rankValue*sampleSize) - ((rankValue-1)*(rank+0.5));
		}
		return sampleSize;
	}

	public StandardPlottingPosition getStandardPlottingPosition() {
		return this.standardPosition;
	}

	/**
	 * Sets the weight of the numerator of the plotting position formula
	 * for handling censored data.  Plotting position is given by
	 * ((r-alpha)/(n+1-alpha-beta)).
	 * @param a double  a indicated in the equation
	 */
	
	public void setA(double a) {
		// This is read back by getA only while the position is OTHER, and
		// setStandardPlottingPosition overwrites it.
		this.a = a;
	}

	/**
	 * Sets the weight of the demominator of the plotting position formula
	 * for handling censored data.  Plotting position is given by
	 * ((r-alpha)/(n+1-alpha-beta)).
	 * @param b double  b as indicated in the equation.
	 */
	public void setB(double b) {
		this.b = b;
	}

	/**
	 * Enumeration of standard plotting position parameter values.
	 */
	
	public enum StandardPlottingPosition {
		/**
		 * MEDIAN and HIRSCHSTEDINGER carry the same values. OTHER's (0, 0) are what
		 * setStandardPlottingPosition copies into a and b for OTHER.
		 */
		WEIBULL(0,0),
		MEDIAN(0.3,0.3),
		HAZEN (0.5,0.5),
		HIRSCHSTEDINGER (0.3, 0.3),
		OTHER (0,0);

		private double _a, _b;
		StandardPlottingPosition(double a, double b){
			_a = a;
			_b = b;
		}

		public double getA(){
			return _a;
		}

		public double getB(){
			return _b;
		}
	}
}
