package rma.stats;

import hec.stats.StandardNormal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * A Normal distribution for Bulletin 17B analyses. With the low outliers
 * removed from the data set, maximum likelihood estimation is equivalent to
 * method of moment estimation using sample parameters with the Bessel bias
 * correction applied.
 *
 */

public class NormalB17BDist extends AbstractContDist {
	private static final double MIN_STDV = 1.0e-5;
	public static final String NAME = "Normal";
	private double mean;
	private double stdv;

	public NormalB17BDist() {
		this(0, 1);
	}
	
	/**
	 * @param mean the mean of the random variables that the normal distrubution
	 * describes.
	 * @param stdv the standard deviation of the random variables that the normal distrubution
	 * describes.
	 */
	
	public NormalB17BDist(double mean, double stdv) {
		this.setMean(mean);
		this.setStdv(stdv);
	}

	/**
	 * @param sample the random variables that the normal distrubution describes.
	 */
	
	public NormalB17BDist(double[] sample) {
		fitSampleData(sample);
	}

	public NormalB17BDist(double[] sample,
		AbstractContDist.FittingMethod fittingMethod) {
		fitSampleData(sample, fittingMethod);
	}

	/**
	 * Uses product moments to estimate the normal distribution from sample
	 * data.
	 * @param pm the product moments of the sample data
	 */

	public boolean fitSampleData(ProductMoments pm) {
		// A spread below MIN_STDV cannot be fitted, so the parameters become NaN and false is
		// returned.
		if (pm.getStDv() < MIN_STDV) {
			setMean(Double.NaN);
			setStdv(Double.NaN);
			return false;
		} else {
			setMean(pm.getMean());
			setStdv(pm.getStDv());
			return true;
		}
	}

	/**
	 * Uses linear moments to estimate the normal distribution from sample
	 * data.
	 * @param lm the linear moments of the sample data
	 */
	
	public boolean fitSampleData(LinearMoments lm) {
		final double SQRT_PI = 1.772453850905516;
		// For a normal distribution the second L-moment is stdv/sqrt(pi), so stdv = sqrt(pi)*L2.
		// An L2 of 1.0 gives about 1.7725.
		double stdv = SQRT_PI * lm.getL2();
		if (stdv < MIN_STDV) {
			setMean(Double.NaN);
			setStdv(Double.NaN);
			return false;
		} else {
			setMean(lm.getL1());
			setStdv(stdv);
			return true;
		}
	}

	/**
	 * Sets the mean of the random variables that the normal distribution
	 * describes.
	 *
	 * @param mean	The new mean value
	 */
	
	public void setMean(double mean) {
		this.mean = mean;
	}

	/**
	 * Retrieves value of the mean .
	 *
	 * @return the mean of the random variables that this normal distribution
	 * describes.
	 */
	
	public double getMean() {
		return mean;
	}

	/**
	 * Sets the standard deviation of the random variables that the normal
	 * distribution describes.
	 *
	 * @param stdv	The new standard deviation value
	 */
	
	public void setStdv(double stdv) {
		// Values at or below MIN_STDV are raised to it. NaN fails the comparison and is stored as
		// is, so a failed fit leaves the standard deviation NaN.
		if (stdv <= MIN_STDV) {
			stdv = MIN_STDV;
		}
		this.stdv = stdv;
	}

	/**
	 * @return the standard deviation of the random variables that this normal
	 * distribution describes.
	 */
	
	public double getStdv() {
		return stdv;
	}

	public String getType() {
		return NAME;
	}

	public String[] getParamNames() {
		String[] names = {"Mean","StDv"};
		return names;
	}

	public double[] getParamVals() {
		double[] vals = {getMean(),getStdv()};
		return vals;
	}

	public void setParamVals(double[] vals) {
		if (vals.length != getParamVals().length){
			throw new IllegalArgumentException("Improper number of parameters for " 
					+ getClass().getName() + ". " + vals.length + " were provided but " 
					+ getParamVals().length + " were expected");
		}
		setMean(vals[0]);
		setStdv(vals[1]);
	}

	public Object clone(){
		return super.clone();
	}
	
	public void read (BufferedReader f){
		try {
			String line = f.readLine();
			while (line != null) {
				// empty lines are skipped
				if (line.length() == 0) {
					line = f.readLine();
					continue;
				}
				String sType = RMAIO.getType(line,":");
				String sParam = RMAIO.getParam(line,":");
				// Reading stops at the end flag or end of stream. Only "Mean" and "Stdv" are
				// applied, and "Stdv" differs from the "StDv" in getParamNames.
				if (sType.equals("NormalDistEnd")) return;
				if (sType.equals("Mean")) this.setMean(Double.parseDouble(sParam));
				else if (sType.equals("Stdv")) this.setStdv(Double.parseDouble(sParam));
				line = f.readLine();
			}
		} catch(IOException ex) {
			System.out.println ("Failed to read NormalDist Data.   "+ex);
			ex.printStackTrace();
		}
	}
	
	public void write (BufferedWriter f){
		RMAIO.fout (f,"NormalDistBegin");
		RMAIO.fout (f,"Mean:"+Double.toString(this.getMean()));
		RMAIO.fout (f,"Stdv:"+Double.toString(this.getStdv()));
		RMAIO.fout (f,"NormalDistEnd");
	}
	
	/**
	 * 
	 * @param x the value 
	 * @return the value of the probability density function at x
	 */

	public double getPDF(double x) {
		// The PDF is a central difference of the CDF with a step of stdv*1e-5, so the step scales
		// with the spread. A stdv of 2 gives a step of 2e-5.
		final double eps = 1.0E-5;
		double y1 = getCDF(x + 0.5 * getStdv() * eps);
		double y2 = getCDF(x - 0.5 * getStdv() * eps);
		return (y1 - y2) / (getStdv() * eps);
	}

	/**
	 * @param x the random variable that the normal distrubution describes.
	 * @return the non-exceedance probability of a value
	 */

	public double getCDF(double x) {
		if (x==Double.POSITIVE_INFINITY) return 1.0;
		if (x==Double.NEGATIVE_INFINITY) return 0.0;
		// getDistribution is used here as an exceedance probability, hence the subtraction from
		// one. invCDF likewise passes 1 - p to getDeviate.
		return 1.0 - StandardNormal.getDistribution((x - getMean()) / getStdv());
	}

	/**
	 * @param p a non-exceedance probability
	 * @return the value of random variable x which has non-exceedance
	 * probability <code>p</code>.
	 */

	public double invCDF(double p) {
		// The end probabilities return infinities without calling getDeviate.
		if (p<=0.0) return Double.NEGATIVE_INFINITY;
		if (p>=1.0) return Double.POSITIVE_INFINITY;
		double z = StandardNormal.getDeviate(1.0 - p);
		return getMean() + getStdv() * z;
	}

	/**
	 *
	 * @param p the non-exceedance probability
	 * @param conf the confidence level
	 * @param numData the size of the sample from which the distribution parameters were fit.
	 * @return The single-tailed upper confidence limit for value of the inverse CDF function with
	 *            non-exceedance probability <code>p</code>.
	 */

	public double getConfidenceLimitInvCDF(double p, double conf, int numData) {
		double z = StandardNormal.getDeviate(1.0 - p);
		double z2 = StandardNormal.getDeviate(1.0 - conf);
		// A numData of one divides by zero. With numData 10 and z2*z2 = 4, g = 1 - 4/18, about
		// 0.778. The sign of z2 chooses which root is added.
		double g = 1.0 - z2 * z2 / (2.0 * numData - 2.0);
		double q =
			Math.sqrt(
				z * z - g * (z * z - z2 * z2 / numData));
		double f = (z + Math.signum(z2) * q) / g;
		return getMean() + getStdv() * f;
	}

	/**
	 *
	 * @param x the value of the random variable in question
	 * @param conf the upper confidence level
	 * @param numData the size of the sample from which the distribution parameters were fit
	 * @return The single-tailed upper confidence limit for value of the CDF function corresponding
	 *     to the random variable <code>x</code>.
	 */
	
	public double getConfidenceLimitCDF(double x, double conf, int numData) {
		double z = (x - getMean()) / getStdv();
		double z2 = StandardNormal.getDeviate(1.0 - conf);
		double f =
			StandardNormal.getDistribution(
				z
					- Math.signum(z2)
						* Math.sqrt(
							(1.0 - (1.0 - z2 * z2 / (2.0 * numData - 2.0))) * (z * z)
								+ z2 * z2 / numData));
		return 1.0 - f;
	}

}
