package rma.stats;

	/**
	 * Minimization method used by a maximum likelihood fit.
	 */
	public enum MaximumLikelihood$MinimizationMethod {
		/** Newton steps from the gradient and Hessian of the log likelihood */
		NEWTON,
		/** Nelder-Mead simplex search, which needs no derivatives */
		SIMPLEX
	} // MaximumLikelihood$MinimizationMethod
