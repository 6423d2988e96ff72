package rma.stats;

/**
 * Special mathematical functions used by the distributions.
 */
public final class SpecialFunctions {
	/** Lanczos coefficients for g = 7, nine terms */
	private static final double[] LANCZOS = {
		0.99999999999980993, 676.5203681218851, -1259.1392167224028,
		771.32342877765313, -176.61502916214059, 12.507343278686905,
		-0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7};

	private SpecialFunctions() {
	}

	/**
	 * Natural logarithm of the absolute value of the gamma function (Lanczos approximation,
	 * reflection below one half).
	 *
	 * @param x the argument; non-positive integers give positive infinity
	 * @return ln|Gamma(x)|
	 */
	public static double logGamma(double x) {
		if (x < 0.5) {
			double s = Math.sin(Math.PI * x);
			if (s == 0) return Double.POSITIVE_INFINITY;
			return Math.log(Math.PI / Math.abs(s)) - logGamma(1.0 - x);
		}
		x -= 1.0;
		double a = LANCZOS[0];
		double t = x + 7.5;
		for (int i = 1; i < LANCZOS.length; i++) {
			a += LANCZOS[i] / (x + i);
		}
		return 0.5 * Math.log(2.0 * Math.PI) + (x + 0.5) * Math.log(t) - t + Math.log(a);
	}
}
