package rma.stats;

/**
 * A function of one variable with its derivative, solved for a value by Newton's method.
 */
public abstract class AbstractFunction {

	/**
	 * @param x the argument
	 * @return the function value at x
	 */
	public abstract double getFofX(double x);

	/**
	 * @param x the argument
	 * @return the derivative at x
	 */
	public abstract double getdFdX(double x);

	/**
	 * Solves getFofX(x) = y by Newton's method from the given start. Where the function is not
	 * finite (the start point may lie on the edge of its domain), the point is moved inward: from
	 * the start, the nearest finite point on either side; after a step, back towards the last
	 * point.
	 *
	 * @param y     the function value sought
	 * @param x     the start point
	 * @param eps   tolerance on the change of x
	 * @param maxIt maximum number of iterations
	 * @return the solution, or NaN when there is none within maxIt iterations
	 */
	public double newton(double y, double x, double eps, int maxIt) {
		double fx = getFofX(x);
		for (double d = 1.0e-8 * Math.max(1.0, Math.abs(x)); !Double.isFinite(fx) && d < 1.0e8; d *= 2.0) {
			if (Double.isFinite(getFofX(x + d))) x += d;
			else if (Double.isFinite(getFofX(x - d))) x -= d;
			fx = getFofX(x);
		}
		for (int i = 0; i < maxIt && Double.isFinite(fx); i++) {
			double dx = (y - fx) / getdFdX(x);
			if (!Double.isFinite(dx)) return Double.NaN;
			double xn = x + dx;
			double fn = getFofX(xn);
			for (int k = 0; k < 60 && !Double.isFinite(fn); k++) {
				dx *= 0.5;
				xn = x + dx;
				fn = getFofX(xn);
			}
			x = xn;
			fx = fn;
			if (Math.abs(dx) <= eps) return x;
		}
		return Double.NaN;
	}
}
