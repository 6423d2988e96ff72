package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * A normal distribution folded at zero, covering either the positive or the
 * negative half of the axis.
 */

public class HalfNormalDist extends AbstractContDist {
	
	private NormalB17BDist normal = new NormalB17BDist();
	private boolean positive = true;
	
	public HalfNormalDist (boolean positive) {
		super();
		this.positive = positive;
	}
	
	/**
	 * Transformation from a non-exceedance probability for the half-normal
	 * to a non-exceedance probability for the normal
	 */
	private double toNormalProb(double p){
		// Maps a half-normal probability onto the matching half of the normal range, inverting
		// getCDF. On the positive half, p = 0.5 gives 0.75. On the negative half, p = 0.5 gives
		// 0.25.
		double normalProb = .5 * p;
		if (positive)
			normalProb = normalProb + .5;
		return normalProb;
	}
	/**
	 * 
	 * @param x the value 
	 * @return the value of the probability density function at x
	 */

	public double getPDF(double x) {
		if (positive && x < 0) return 0;
		if (!positive && x > 0) return 0;
		// All probability sits on one side of zero, so the normal density is doubled to integrate
		// to one.
		return normal.getPDF(x)*2.0;
	}

	/**
	 * @param x a value on the horizontal axis
	 * @return the value of the cumulative distribution function at x 
	 */

	public double getCDF(double x) {
		if (positive && x < 0) return 0;
		// On the negative half, every value above zero exceeds the whole distribution.
		if (!positive && x > 0) return 1;
		double prob = 2 * normal.getCDF(x);
		if (positive)
			prob = prob - 1;
		return prob;
	}

	/**
	 * Calculates value of random variable x which has non-exceedence
	 * probability prob.
	 *
	 * @param prob the non-exceedence probability where <code>0&lt;=prob&lt;=1</code>
	 * @return the x-value of the argument of the cumulative distribution
	 * function which is the <code>prob</code> non-exceedence probability
	 */

	public double invCDF(double prob) {
		return normal.invCDF(toNormalProb(prob));
	}

	/**
	 * Not supported by HalfNormalDist; always returns false.
	 */

	public boolean fitSampleData(ProductMoments pm) {
		return false;
	}

	/**
	 * Not supported by HalfNormalDist; always returns false.
	 */

	public boolean fitSampleData(LinearMoments lm) {
		return false;
	}

	@Override
	public void read(BufferedReader f) {
	}

	@Override
	public void write(BufferedWriter f) {
	}

	@Override
	public String getType() {
		return null;
	}

	@Override
	public String[] getParamNames() {
		return new String[0];
	}

	@Override
	public double[] getParamVals() {
		return new double[0];
	}

	@Override
	public void setParamVals(double[] vals) {
	}
}
