package rma.stats;

/**
 * Solves f(x) = target inside a bracketing interval with Newton steps, falling back to
 * bisection whenever a Newton step leaves the interval or does not shrink it fast enough.
 * Subclasses supply the function and its derivative.
 */
public abstract class EquationSolverNewtonBiSearch {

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
	 * @param target the function value sought
	 * @param x1     one end of the bracketing interval
	 * @param x2     the other end of the bracketing interval
	 * @param eps    tolerance on x
	 * @param maxIt  maximum number of iterations
	 * @return the solution, or NaN when the interval does not bracket the target
	 */
	public double newtonBiSearch(double target, double x1, double x2, double eps, int maxIt) {
		double g1 = f(x1) - target;
		double g2 = f(x2) - target;
		if (g1 == 0) return x1;
		if (g2 == 0) return x2;
		if (!(g1 * g2 < 0)) return Double.NaN;
		// orient so that g(lo) < 0 < g(hi)
		double lo = g1 < 0 ? x1 : x2;
		double hi = g1 < 0 ? x2 : x1;
		double x = 0.5 * (x1 + x2);
		double dxOld = Math.abs(x2 - x1);
		double dx = dxOld;
		for (int i = 0; i < maxIt; i++) {
			double g = f(x) - target;
			if (g == 0) return x;
			if (g < 0) lo = x;
			else hi = x;
			double d = df(x);
			double xn = x - g / d;
			boolean outside = !((xn - lo) * (xn - hi) < 0);
			if (outside || Math.abs(2.0 * g) > Math.abs(dxOld * d)) {
				dxOld = dx;
				dx = 0.5 * (hi - lo);
				xn = lo + dx;
			} else {
				dxOld = dx;
				dx = xn - x;
			}
			if (Math.abs(dx) <= eps) return xn;
			x = xn;
		}
		return x;
	}
}
