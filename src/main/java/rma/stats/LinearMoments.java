package rma.stats;

import java.util.Arrays;

/**
 * Sample L-moments computed from the unbiased estimators of the probability weighted moments.
 */
public class LinearMoments {
	private final double l1, l2, t3;

	/**
	 * @param sample the sample; it is not changed
	 */
	public LinearMoments(double[] sample) {
		double[] x = sample.clone();
		Arrays.sort(x);
		int n = x.length;
		double b0 = 0.0, b1 = 0.0, b2 = 0.0;
		for (int i = 0; i < n; i++) {
			b0 += x[i];
			if (n > 1) b1 += x[i] * i / (n - 1.0);
			if (n > 2) b2 += x[i] * i * (i - 1.0) / ((n - 1.0) * (n - 2.0));
		}
		b0 /= n;
		b1 /= n;
		b2 /= n;
		l1 = b0;
		l2 = (n < 2) ? 0.0 : 2.0 * b1 - b0;
		double l3 = (n < 3) ? 0.0 : 6.0 * b2 - 6.0 * b1 + b0;
		t3 = (l2 == 0) ? 0.0 : l3 / l2;
	}

	/** @return the first L-moment (the mean) */
	public double getL1() {
		return l1;
	}

	/** @return the second L-moment (a measure of spread) */
	public double getL2() {
		return l2;
	}

	/** @return the L-skewness, L3/L2 */
	public double getT3() {
		return t3;
	}
}
