package rma.stats;

/**
 * Solves f(x) = target by Newton's method, starting at zero. Subclasses supply the function
 * and its derivative.
 */
public abstract class EquationSolverNewton {

	/**
	 * @param x the argument
	 * @return the function value at x
	 */
	public abstract double f(double x);

	/**
	 * @param x the argument
	 * @return the derivative of f at x
	 */
	public abstract double df(double x);

	/**
	 * Newton iteration from x = 0. Where the derivative gives no usable step, x moves by delx
	 * towards the target (as for an increasing function), delx doubling on each such move.
	 *
	 * @param target the function value sought
	 * @param delx   initial increment when the derivative cannot be used
	 * @param eps    tolerance on the change of x and on the residual
	 * @param maxIt  maximum number of iterations
	 * @return the solution, or NaN when it does not converge within maxIt iterations
	 */
	public double newton(double target, double delx, double eps, int maxIt) {
		double x = 0.0;
		double step = Math.abs(delx);
		for (int i = 0; i < maxIt; i++) {
			double r = target - f(x);
			if (Math.abs(r) <= eps) return x;
			double dx = r / df(x);
			if (!Double.isFinite(dx)) {
				dx = Math.signum(r) * step;
				step *= 2.0;
			}
			x += dx;
			if (Math.abs(dx) <= eps) return x;
		}
		return Double.NaN;
	}
}
