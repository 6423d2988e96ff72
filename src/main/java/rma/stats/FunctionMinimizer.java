package rma.stats;

/**
 * Finds the parameters, inside given bounds, that minimize a function of several variables.
 * Subclasses supply the function and the search.
 */
public abstract class FunctionMinimizer {

	/**
	 * @param x the parameters
	 * @return the function value to be minimized
	 */
	public abstract double f(double[] x);

	/**
	 * Searches the box given by the bounds, starting at its centre. A parameter whose bounds are
	 * equal stays fixed.
	 *
	 * @param bounds  row 0 the lower bounds, row 1 the upper bounds
	 * @param tol     relative tolerance on the function value
	 * @param maxIter maximum number of iterations
	 * @return the parameters found, all NaN when no finite function value was found
	 */
	public abstract double[] minimize(double[][] bounds, double tol, int maxIter);

	/** @return f(x), with NaN taken as positive infinity */
	protected double value(double[] x) {
		double v = f(x);
		return Double.isNaN(v) ? Double.POSITIVE_INFINITY : v;
	}

	/** Moves each parameter into its bounds, in place. */
	protected static double[] clamp(double[] x, double[][] bounds) {
		for (int i = 0; i < x.length; i++) {
			x[i] = Math.min(Math.max(x[i], bounds[0][i]), bounds[1][i]);
		}
		return x;
	}

	/** @return the centre of the bounds */
	protected static double[] centre(double[][] bounds) {
		double[] x = new double[bounds[0].length];
		for (int i = 0; i < x.length; i++) {
			x[i] = 0.5 * (bounds[0][i] + bounds[1][i]);
		}
		return x;
	}

	/** @return the indices of the parameters whose bounds leave room to move */
	protected static int[] freeIndices(double[][] bounds) {
		int n = 0;
		int[] free = new int[bounds[0].length];
		for (int i = 0; i < free.length; i++) {
			if (bounds[1][i] > bounds[0][i]) free[n++] = i;
		}
		return java.util.Arrays.copyOf(free, n);
	}

	/** @return x, or an array of NaN when its function value is not finite */
	protected static double[] result(double[] x, double fx) {
		if (!Double.isFinite(fx)) java.util.Arrays.fill(x, Double.NaN);
		return x;
	}
}
