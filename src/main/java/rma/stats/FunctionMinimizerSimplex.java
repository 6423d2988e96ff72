package rma.stats;

/**
 * Nelder-Mead simplex minimization; it needs no derivatives. Trial points outside the bounds are
 * moved onto them.
 */
public abstract class FunctionMinimizerSimplex extends FunctionMinimizer {

	/** {@inheritDoc} */
	@Override
	public double[] minimize(double[][] bounds, double tol, int maxIter) {
		int[] free = freeIndices(bounds);
		int m = free.length;
		// start at the centre, the other vertices a quarter of the width along each free axis
		double[][] p = new double[m + 1][];
		double[] y = new double[m + 1];
		p[0] = centre(bounds);
		for (int k = 0; k < m; k++) {
			p[k + 1] = p[0].clone();
			p[k + 1][free[k]] += 0.25 * (bounds[1][free[k]] - bounds[0][free[k]]);
		}
		for (int k = 0; k <= m; k++) {
			y[k] = value(p[k]);
		}
		for (int iter = 0; iter < maxIter && m > 0; iter++) {
			int lo = 0, hi = 0;
			for (int k = 1; k <= m; k++) {
				if (y[k] < y[lo]) lo = k;
				if (y[k] > y[hi]) hi = k;
			}
			int nh = lo;
			for (int k = 0; k <= m; k++) {
				if (k != hi && y[k] > y[nh]) nh = k;
			}
			if (2.0 * Math.abs(y[hi] - y[lo]) <= tol * (Math.abs(y[hi]) + Math.abs(y[lo])) + 1.0e-300) break;
			double[] c = new double[p[0].length];
			for (int k = 0; k <= m; k++) {
				if (k == hi) continue;
				for (int i = 0; i < c.length; i++) c[i] += p[k][i] / m;
			}
			double[] xr = along(c, p[hi], -1.0, bounds);
			double yr = value(xr);
			if (yr < y[lo]) {
				double[] xe = along(c, p[hi], -2.0, bounds);
				double ye = value(xe);
				p[hi] = ye < yr ? xe : xr;
				y[hi] = Math.min(ye, yr);
			} else if (yr < y[nh]) {
				p[hi] = xr;
				y[hi] = yr;
			} else {
				double[] xc = yr < y[hi] ? along(c, xr, 0.5, bounds) : along(c, p[hi], 0.5, bounds);
				double yc = value(xc);
				if (yc < Math.min(yr, y[hi])) {
					p[hi] = xc;
					y[hi] = yc;
				} else {
					// shrink towards the best vertex
					for (int k = 0; k <= m; k++) {
						if (k == lo) continue;
						p[k] = along(p[lo], p[k], 0.5, bounds);
						y[k] = value(p[k]);
					}
				}
			}
		}
		int best = 0;
		for (int k = 1; k <= m; k++) {
			if (y[k] < y[best]) best = k;
		}
		return result(p[best], y[best]);
	}

	/** @return the point c + t (x - c), moved into the bounds */
	private static double[] along(double[] c, double[] x, double t, double[][] bounds) {
		double[] r = new double[c.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = c[i] + t * (x[i] - c[i]);
		}
		return clamp(r, bounds);
	}
}
