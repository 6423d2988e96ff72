package rma.stats;

import hec.hecmath.DoubleArrayUtilities;
import hec.hecmath.computation.ComputationException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rma.stats.bootstrap.BootstrapAnalysis;
import rma.stats.bootstrap.BootstrapAnalysisContainer;
import rma.stats.bootstrap.CombinedAnalysis;
import rma.stats.bootstrap.ConfidenceLimitAnalysis;
import rma.stats.bootstrap.ExpectedProbabilityAnalysis;
import rma.util.RMAConst;

/**
 * Continuous distribution - provide replacements for some basic
 * functionality built on existing functions. Makes further
 * subclasses faster and easier to write because a lot is already
 * done for them.
 *
 */
public abstract class AbstractContDist implements ContDist{
	/** Class for doing Newton iterative solutions for CDF probabilities */
	private final EquationSolverNewton newtonSolver =  new EquationSolverNewton() {
		// Inverting the CDF with Newton's method uses the PDF as the derivative of the CDF.
		@Override
		public double f(double x) {
			return getCDF( x);
		}
		@Override
		public double df(double x) {
			return getPDF(x);
		}
	};

	/** Class for doing BiSearch iterative solutions for CDF probabilities */
	private final EquationSolverBiSearch biSearchSolver =  new EquationSolverBiSearch() {
		@Override
		public double f(double x) {
			return getCDF(x);
		}
	};

	/** Class for doing Successive Direct Newton and BiSearch iterative solutions */
	private final EquationSolverNewtonBiSearch newtonBiSearchSolver =  new EquationSolverNewtonBiSearch() {
		@Override
		public double f(double x) {
			return getCDF(x);
		}
		@Override
		public double df(double x) {
			return getPDF(x);
		}
	};

	/**
	 * Fits the distribution parameters to the sample using product moments.
	 *
	 * @param data sample of data
	 * @return true if values are fitted
	 */
	@Override
	public boolean fitSampleData(double[] data) {
		// Product moments is the default fitting method.
		return fitSampleData(data, FittingMethod.ProductMoments);
	}

	/**
	 * Fits the distribution parameters to the sample with the given fitting method.
	 * Maximum likelihood uses the NEWTON minimization method.
	 *
	 * @param data sample of data
	 * @param method fitting method to use
	 * @return true if values are fitted
	 */
	@Override
	public boolean fitSampleData(double[] data, FittingMethod method) {
		switch (method) {
			case LinearMoments:
				return fitSampleData(new LinearMoments(data));
			case MaximumLikelihood:
				return fitSampleData(new MaximumLikelihood(data, MaximumLikelihood.MinimizationMethod.NEWTON));
			// ProductMoments and any method not listed above both fall through to this branch. A
			// null method throws NullPointerException from the switch.
			default:
				return fitSampleData(new ProductMoments(data));
		}
	}

	/**
	 * Fits minimized negative log likelihood which is the same as maximum likelihood estimation
	 * using sample data and calculation of parameter values done in getLogLikelihood function.
	 *
	 * @param mle either NEWTON or SIMPLEX minimization method
	 * @return true if values are fitted
	 */
	@Override
	public boolean fitSampleData(MaximumLikelihood mle) {
		return fitSampleDataWithMaximumLikelihood(mle, this);
	}

	static public boolean fitSampleDataWithMaximumLikelihood(final MaximumLikelihood mle, final ContDist distribution) {
		FunctionMinimizer minimizer;
		// The minimizers look for a minimum, so every objective below is the negated log
		// likelihood. SIMPLEX needs no derivatives, and every other method uses the gradient and
		// Hessian minimizer.
		if(MaximumLikelihood.MinimizationMethod.SIMPLEX.equals(mle.getMinimizationMethod())){
			minimizer = new FunctionMinimizerSimplex() {

				@Override
				public double f(double[] x) {
					return -mle.getLogLikelihood(distribution, x);
				}
			};
		}
		else{
			minimizer = new AbstractFunctionGradientAndHessianMinimizer() {

				@Override
				public double f(double[] x) {
					return -mle.getLogLikelihood(distribution, x);
				}

				@Override
				public double[] getJacobian(double[] params) {
					// The analytic Jacobian is divided by the sample size in place. It falls back
					// to finite differences when the distribution returns null or the sample is
					// empty.
					double[] jacobian = distribution.getLogLikelihoodJacobian(params);
					if(jacobian!=null && mle.sampleSize() > 0){
						for (int deriv = 0; deriv < jacobian.length; deriv++) {
							jacobian[deriv] /= mle.sampleSize();
						}
						return jacobian;
					}
					return super.getJacobian(params); //fallback to default finite-difference Jacobian when indicated by distribution.
				}

				@Override
				public double[][] getHessian(double[] params) {
					// Analytic Hessian values come back in stored form and are expanded into a
					// full matrix. A null result falls back to finite differences.
					double[] hessian = distribution.getLogLikelihoodHessian(params);
					if(hessian!=null){
						if(mle.sampleSize() > 0) {
							for (int deriv = 0; deriv < hessian.length; deriv++) {
								hessian[deriv] /= mle.sampleSize();
							}
						}
						return createHessianMatrixFromStoredMatrix(hessian,DoubleArrayUtilities.boolArray(params.length,true));
					}
					return super.getHessian(params);//fallback to default finite difference Hessian when indicated by distribution.
				}
			};
		}
		// Every bound must be valid; otherwise the fit fails before any minimization. Row 0 holds
		// the lower bounds and row 1 the upper bounds.
		double[][] parmBounds = distribution.getParamBounds(mle.getSample());
		for (int i = 0; i < parmBounds.length; i++) {
			for (int j = 0; j < parmBounds[i].length; j++) {
				if(!RMAConst.isValidValue(parmBounds[i][j]))
					return false;
			} 
		}

		double[] parms = minimizer.minimize(parmBounds,0.000000001, 250);	// return the optimal parameter values here

		// set parameter values in distribution for later use
		distribution.setParamVals( parms);	// set fitted parameter values

		for (int i = 0; i < parms.length; i++) {
			if(Double.isNaN(parms[i]))
				return false;
		}			
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public double[] getLogLikelihoodJacobian(double[] parms) {
		// A null return makes the minimizer use its finite-difference Jacobian.
		return null;	//null means use default calc (currently finite-difference)
	}
	
	/** {@inheritDoc} */
	@Override
	public double[] getLogLikelihoodHessian(double[] parms) {
		// A null return makes the minimizer use its finite-difference Hessian.
		return null;	//null means use default calc (currently finite difference)
	}	
	
	/**
	 * Default implementation fits the distribution to the data and returns parameter bounds
	 * of 20% of each fitted parameter's magnitude in either direction.
	 */
	@Override
	public double[][] getParamBounds(double[] data) {
		// Side effect: this refits with product moments and overwrites the current parameters. A
		// parameter of 10 gives bounds [8, 12], -5 gives [-6, -4], and 0 gives the zero-width [0,
		// 0].
		fitSampleData(data);
		double[] parms = getParamVals();
		double[][] bounds = new double[2][getParamVals().length];
		for (int i = 0; i < parms.length; i++) {
			bounds[0][i] = parms[i] - (Math.abs(parms[i]) * 0.2);
			bounds[1][i] = parms[i] + (Math.abs(parms[i]) * 0.2);
		}
		return bounds;
	}

	/**
	 * Runs the bootstrap analysis selected by the two flags: both flags give a combined analysis,
	 * only the expected exceedance flag an expected probability analysis, only the confidence
	 * flag a confidence limit analysis. With neither flag set null is returned.
	 *
	 * @return BootstrapAnalysisContainer
	 * @throws ComputationException
	 */
	@Override
	public BootstrapAnalysisContainer getConfidenceLimitCurves(
			FittingMethod method, int sampleSize, double[] sortedValues,
			double[] percentiles, double[] probabilities, boolean finite,
			double lowerBound, double upperBound,
			int sampleBootstrapIterationCount,
			int percentileBootstrapIterationCount,
			boolean includeExpectedExceedanceCurve, boolean includeConfidenceCurves) throws ComputationException {
		try{
			BootstrapAnalysis bootstrapper;
			// The flags pick the analysis. With neither set, null is returned before any
			// bootstrapping.
			if(includeConfidenceCurves && includeExpectedExceedanceCurve){
				bootstrapper = new CombinedAnalysis(probabilities,
												   finite, //extrapolate
												   this,  //distribution template
												   method,
												   sampleSize,
												   sortedValues,
												   percentiles,
												   lowerBound,
												   upperBound,
												   sampleBootstrapIterationCount,
												   percentileBootstrapIterationCount);
			}
			else if(includeConfidenceCurves && !includeExpectedExceedanceCurve){
				bootstrapper = new ConfidenceLimitAnalysis(this,  //distribution template
												 method,
												 sampleSize,
												 sortedValues,  //sample
												 percentiles,
												 lowerBound,
												 upperBound,
												 sampleBootstrapIterationCount,
												 percentileBootstrapIterationCount);

			}
			else if(!includeConfidenceCurves && includeExpectedExceedanceCurve){
				bootstrapper = new ExpectedProbabilityAnalysis(finite,  //extrapolate
												 probabilities,
												 this,  //distribution template
												 method,
												 sampleSize,
												 sortedValues,  //sample
												 percentiles,
												 lowerBound,
												 upperBound,
												 sampleBootstrapIterationCount,
												 percentileBootstrapIterationCount);
			}
			else{
				return null;
			}

			return bootstrapper.compute();
		}catch(ComputationException e){
			// The same exception instance is rethrown.
			throw wrapException( e);
		}
	}

	/**
	 * clone
	 *
	 * @see Object#clone
	 * @return Object - copy of the distribution
	 */
	@Override
	public Object clone() {
		try {
			// This is a shallow copy: object and array fields are shared with the original. A
			// clone failure returns null instead of throwing.
			return super.clone();
		} catch (final CloneNotSupportedException e) {
			System.out.println("Error: Clone not supported");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Puts parameters into a string in the format of param1Name=param1Value,param2Name=param2Value,...
	 * @param f the string format to use for putting the parameter values into a string.
	 * @return String of the parameter values in format param1Name=param1Value,param2Name=param2Value,..
	 * @see java.util.Formatter
	 */
	@Override
	public String getSummaryDef( String f) {
		// Null names give an empty string. The values array must be at least as long as the names.
		// With f "%.2f" the result looks like "mean=1.50,sd=0.20".
		String[] parmNames = getParamNames();
		double[] parmVals = getParamVals();
		if (parmNames == null)
			return "";
		String s = "";
		for (int i = 0; i < parmNames.length; i++) {
			s += ( parmNames[i] + "=" + String.format( f, parmVals[i]) +
					( i < parmNames.length - 1 ? "," : ""));
		}
		return s;
	}
	// methods for inverse CDF computation using various equation
	// solvers

	/**
	 * Compute inverse CDF
	 *
	 * @param prob  Input probability to compute the inverse.
	 * @param x1    lower bound of bisection interval
	 * @param x2    upper bound of bisection interval
	 * @param eps   tolerance
	 */
	protected final double invCDFBiSearch(double prob, double x1, double x2, double eps)
	{
		return this.biSearchSolver.biSearch(prob, x1, x2, eps);
	}

	/**
	 * Compute inverse CDF using Newton method
	 *
	 * @param prob  Input probability to compute the inverse.
	 * @param delx  initial increment of new iterations
	 * @param eps   tolerance
	 * @param maxIt upper bound of iteration number
	 */
	protected final double invCDFNewton(double prob, double delx, double eps, int maxIt) {
		return this.newtonSolver.newton(prob, delx, eps, maxIt);
	}

	/**
	 * Compute inverse CDF using Successive Direct Newton and BiSearch iterative methods
	 *
	 * @param prob  Input probability to compute the inverse.
	 * @param x2    upper bound of bisection interval
	 * @param x1    lower bound of bisection interval
	 * @param eps   tolerance
	 * @param maxIt maximum number of iterations to use before quitting (if no solution by that point)
	 *
	 * @return inverse CDF calculated by algorithm that makes successive technique adjustments
	 */
	protected final double invCDFNewtonBiSearch(double prob, double x1, double x2, double eps, int maxIt)
	{
		return this.newtonBiSearchSolver.newtonBiSearch(prob, x1, x2, eps, maxIt);
	}

	/**
	 * Compute expected value by numerically integrating the inverse CDF
	 * over 100 bins of equal probability.
	 */
	public double getExpectedValue() {
		// Midpoint rule over 100 equal-probability bins: probabilities 0.005, 0.015, ... 0.995,
		// each weighted 0.01. This keeps invCDF away from 0 and 1.
		final int nIt = 100;
		final double dp = 1.0 / nIt;
		double val = 0.0;
		for (int i = 0; i < nIt; i++) {
			double x = invCDF((i + 0.5) / nIt);
			val += x * dp;
		}
		return val;
	}

	/**
	 * Default implementation of the LogLikelihood computation.
	 *
	 * @param sample - double[] of data sample to compute value for
	 * @return double - total log likelihood value
	 */
	@Override
	public double getLogLikelihood(double[] sample){
		double logLikelihood = 0;
		for (int i = 0; i < sample.length; i++) {
			// Any sample point with zero density makes the total negative infinity.
			logLikelihood += Math.log(getPDF(sample[i]));
		}
		return logLikelihood;
	}

	private static ComputationException wrapException( ComputationException e) {
		return e;	//returned unchanged
	}

	/**
	 * Type of fitting method that can be used to compute distribution
	 * parameters with a 1-D sample of data.
	 */
	public enum FittingMethod {
		/**
		 * Fitting method based on using conventional product moments of
		 * the sample to compute parameters
		 */
		ProductMoments( "Standard Product Moments"),
		/**
		 * Fitting method based on using L-Moments of the sample to compute
		 * the distribution parameters.
		 */
		LinearMoments( "L- Moments"),
		/**
		 * Fitting method based on using Maximum Likelihood Calculations
		 * to compute the parameters of the distribution
		 */
		MaximumLikelihood( "Maximum Likelihood Estimation");

		FittingMethod(String name){
			_name = name;
		}

		// name of the method (for display)
		private final String _name;

		@Override
		public String toString() {
			// Returns the display name, not the constant name, so valueOf(toString()) does not
			// round-trip.
			return _name;
		}

		/**
		 * Short name of the fit method
		 * @param fittingMethod instance of FittingMethod
		 * @return String of format = "(XXX)"
		 */
		public static String getShortName(FittingMethod fittingMethod) {
			switch(fittingMethod){
				case ProductMoments:
					// "Standard Product Moments" gives "SPM", and dropping the first letter yields
					// "(PM)". "L- Moments" gives "(LM)" and "Maximum Likelihood Estimation" gives
					// "(MLE)".
					return "("+ initials(fittingMethod.toString()).substring(1) +")";
				default:
					return "("+ initials(fittingMethod.toString()) +")";
			}
		}

		private static String initials(String s){
			// Takes a letter at the start or right after one space. The trim drops that space, and
			// a letter after a hyphen is not counted.
			Pattern p = Pattern.compile("((^| )[A-Za-z])");
			Matcher m = p.matcher(s);
			String initials = "";
			while (m.find()) {
				initials += m.group().trim();
			}
			return initials.toUpperCase();
		}
	} // FittingMethod
}
