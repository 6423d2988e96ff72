package rma.stats;

/**
 * A sample to be fitted by maximum likelihood, with the minimization method to use.
 */
public class MaximumLikelihood {
	private final double[] sample;
	private final MinimizationMethod method;

	/**
	 * @param sample the sample to fit
	 * @param method the minimization method
	 */
	public MaximumLikelihood(double[] sample, MinimizationMethod method) {
		this.sample = sample;
		this.method = method;
	}

	public MinimizationMethod getMinimizationMethod() {
		return method;
	}

	public double[] getSample() {
		return sample;
	}

	public int sampleSize() {
		return sample.length;
	}

	/**
	 * Sets the parameters on the distribution and returns the log likelihood of the sample.
	 *
	 * @param distribution the distribution whose parameters are set
	 * @param params       parameter values in the distribution's order
	 * @return the log likelihood per observation (the total for an empty sample)
	 */
	public double getLogLikelihood(ContDist distribution, double[] params) {
		distribution.setParamVals(params);
		double logLikelihood = distribution.getLogLikelihood(sample);
		return sampleSize() > 0 ? logLikelihood / sampleSize() : logLikelihood;
	}

	/**
	 * Minimization method used by a maximum likelihood fit.
	 */
	public enum MinimizationMethod {
		/** Newton steps from the gradient and Hessian of the log likelihood */
		NEWTON,
		/** Nelder-Mead simplex search, which needs no derivatives */
		SIMPLEX
	} // MinimizationMethod
}
