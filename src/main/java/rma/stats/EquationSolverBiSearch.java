package rma.stats;

/**
 * Solves f(x) = target by bisection of an interval on which f is monotonic.
 * Subclasses supply the function.
 */
public abstract class EquationSolverBiSearch {

	public EquationSolverBiSearch() {
	}

	/**
	 * @param x the argument
	 * @return the function value at x
	 */
	public abstract double f(double x);

	/**
	 * Finds x between x1 and x2 with f(x) = target by halving the interval until it is no wider
	 * than eps. When the target is not bracketed, the end whose value is nearer the target is
	 * returned.
	 *
	 * @param target the function value sought
	 * @param x1     one end of the search interval
	 * @param x2     the other end of the search interval
	 * @param eps    tolerance on x
	 * @return the solution
	 */
	public double biSearch(double target, double x1, double x2, double eps) {
		double g1 = f(x1) - target;
		double g2 = f(x2) - target;
		if (g1 == 0 || x1 == x2) return x1;
		if (g2 == 0) return x2;
		if (!(g1 * g2 < 0)) {
			return Math.abs(g1) <= Math.abs(g2) ? x1 : x2;
		}
		for (int i = 0; i < 2000 && Math.abs(x2 - x1) > eps; i++) {
			double xm = 0.5 * (x1 + x2);
			if (xm == x1 || xm == x2) break;	// no double between the ends
			double gm = f(xm) - target;
			if (gm == 0) return xm;
			if ((gm < 0) == (g1 < 0)) {
				x1 = xm;
				g1 = gm;
			} else {
				x2 = xm;
			}
		}
		return 0.5 * (x1 + x2);
	}
}
