package rma.stats;

/**
 * Minimization by Newton steps from the gradient (Jacobian) and Hessian of the function, with
 * the step halved until the function decreases. By default both come from finite differences;
 * subclasses may supply analytic ones.
 */
public abstract class AbstractFunctionGradientAndHessianMinimizer extends FunctionMinimizer {
	/** scale of each parameter for the finite-difference steps; set from the bounds */
	private double[] scale;

	/**
	 * @param params the parameters
	 * @return the first derivatives of f by central differences
	 */
	public double[] getJacobian(double[] params) {
		double[] g = new double[params.length];
		for (int i = 0; i < g.length; i++) {
			double h = step(params, i, 1.0e-4);
			if (h == 0) continue;
			double[] f = valuesBeside(params, i, h);
			g[i] = (f[0] - f[1]) / (2.0 * h);
		}
		return g;
	}

	/**
	 * @param params the parameters
	 * @return the second derivatives of f by finite differences
	 */
	public double[][] getHessian(double[] params) {
		int n = params.length;
		double[] x = params.clone();
		double[][] hess = new double[n][n];
		double f0 = value(x);
		for (int i = 0; i < n; i++) {
			double hi = step(x, i, 1.0e-3);
			if (hi == 0) continue;
			double[] f = valuesBeside(params, i, hi);
			hess[i][i] = (f[0] - 2.0 * f0 + f[1]) / (hi * hi);
			for (int j = 0; j < i; j++) {
				double hj = step(x, j, 1.0e-3);
				if (hj == 0) continue;
				double sum = 0.0;
				for (int s = 0; s < 4; s++) {
					double si = (s & 1) == 0 ? 1.0 : -1.0;
					double sj = (s & 2) == 0 ? 1.0 : -1.0;
					x[i] = params[i] + si * hi;
					x[j] = params[j] + sj * hj;
					sum += si * sj * value(x);
				}
				x[i] = params[i];
				x[j] = params[j];
				hess[i][j] = hess[j][i] = sum / (4.0 * hi * hj);
			}
		}
		return hess;
	}

	/**
	 * Expands a packed symmetric matrix, its lower triangle stored row by row
	 * ((0,0), (1,0), (1,1), (2,0), ...), over the included parameters into a full matrix over
	 * all parameters; rows and columns of excluded parameters are zero.
	 *
	 * @param stored   the packed matrix of the included parameters
	 * @param included for each parameter, whether it is in the packed matrix
	 * @return the full matrix
	 */
	protected static double[][] createHessianMatrixFromStoredMatrix(double[] stored, boolean[] included) {
		int n = included.length;
		double[][] hess = new double[n][n];
		int k = 0;
		for (int i = 0; i < n; i++) {
			if (!included[i]) continue;
			for (int j = 0; j <= i; j++) {
				if (!included[j]) continue;
				hess[i][j] = hess[j][i] = stored[k++];
			}
		}
		return hess;
	}

	/** {@inheritDoc} */
	@Override
	public double[] minimize(double[][] bounds, double tol, int maxIter) {
		int n = bounds[0].length;
		int[] free = freeIndices(bounds);
		scale = new double[n];
		for (int i : free) {
			scale[i] = bounds[1][i] - bounds[0][i];
		}
		double[] x = centre(bounds);
		double fx = value(x);
		for (int iter = 0; iter < maxIter && free.length > 0 && Double.isFinite(fx); iter++) {
			double[] g = getJacobian(x);
			double[][] h = getHessian(x);
			// a parameter on a bound that the gradient pushes outward stays there for this step
			int[] act = new int[free.length];
			int m = 0;
			for (int i : free) {
				if (!(x[i] <= bounds[0][i] && g[i] > 0 || x[i] >= bounds[1][i] && g[i] < 0)) act[m++] = i;
			}
			act = java.util.Arrays.copyOf(act, m);
			double[] d = newtonDirection(g, h, act);
			double slope = 0.0;
			for (int i : act) slope += d[i] * g[i];
			if (!(slope < 0)) {
				// not a descent direction: scaled steepest descent
				for (int i : act) {
					d[i] = -g[i] / (h[i][i] > 0 ? h[i][i] : 1.0 / (scale[i] * scale[i]));
				}
			}
			double[] xn = null;
			double fn = fx;
			double t = 1.0;
			for (int k = 0; k < 40; k++, t *= 2.0) {
				double[] trial = x.clone();
				for (int i : act) trial[i] += d[i] / t;
				clamp(trial, bounds);
				double ft = value(trial);
				if (ft < fx) {
					xn = trial;
					fn = ft;
					break;
				}
			}
			if (xn == null) break;	// no lower value along the step: converged
			boolean done = fx - fn <= tol * (1.0 + Math.abs(fn));
			x = xn;
			fx = fn;
			if (done) break;
		}
		return result(x, fx);
	}

	/** @return {f(x + h e_i), f(x - h e_i)} */
	private double[] valuesBeside(double[] params, int i, double h) {
		double[] x = params.clone();
		x[i] = params[i] + h;
		double fp = value(x);
		x[i] = params[i] - h;
		return new double[] {fp, value(x)};
	}

	/** @return the finite-difference step for parameter i, zero for a fixed parameter */
	private double step(double[] x, int i, double rel) {
		double s = scale == null ? 1.0 : scale[i];
		return s == 0 ? 0.0 : rel * Math.max(Math.abs(x[i]), s);
	}

	/** @return the Newton step -H^-1 g over the free parameters (Gaussian elimination) */
	private static double[] newtonDirection(double[] g, double[][] h, int[] free) {
		int m = free.length;
		double[][] a = new double[m][m + 1];
		for (int r = 0; r < m; r++) {
			for (int c = 0; c < m; c++) a[r][c] = h[free[r]][free[c]];
			a[r][m] = -g[free[r]];
		}
		for (int c = 0; c < m; c++) {
			int piv = c;
			for (int r = c + 1; r < m; r++) {
				if (Math.abs(a[r][c]) > Math.abs(a[piv][c])) piv = r;
			}
			double[] tmp = a[c];
			a[c] = a[piv];
			a[piv] = tmp;
			for (int r = c + 1; r < m; r++) {
				double q = a[r][c] / a[c][c];
				for (int k = c; k <= m; k++) a[r][k] -= q * a[c][k];
			}
		}
		double[] d = new double[g.length];
		for (int r = m - 1; r >= 0; r--) {
			double s = a[r][m];
			for (int k = r + 1; k < m; k++) s -= a[r][k] * d[free[k]];
			d[free[r]] = s / a[r][r];
		}
		return d;
	}
}
