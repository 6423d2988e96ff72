package rma.stats;

/**
 * A distribution given by points of its cumulative distribution function: ascending values and
 * their non-decreasing cumulative probabilities, linear between the points.
 * Outside the points the curve is held at its end points: getCDF gives the first (last) cumulative
 * probability below the first (above the last) value, and invCDF the first (last) value below the
 * first (above the last) cumulative probability.
 */
public class EmpiricalDist implements Cloneable {
	private double[] cumProbs;
	private double[] values;

	/**
	 * @param cumProbs non-decreasing cumulative probabilities; a probability may repeat
	 * @param values ascending values, one for each cumulative probability
	 */
	public EmpiricalDist(double[] cumProbs, double[] values) {
		this.cumProbs = cumProbs;
		this.values = values;
	}

	public int size() {
		return values.length;
	}

	public boolean isEmpty() {
		return values.length == 0;
	}

	public double getCumProb(int i) {
		return cumProbs[i];
	}

	public double[] getCumProbs() {
		return cumProbs;
	}

	public double getValue(int i) {
		return values[i];
	}

	public double[] getValues() {
		return values;
	}

	public void setValues(double[] values) {
		this.values = values;
	}

	/**
	 * Where the cumulative probability repeats, the curve rises vertically and the value at which
	 * it first reaches the probability is returned.
	 * @param prob cumulative probability
	 * @return the value with that cumulative probability
	 */
	public double invCDF(double prob) {
		int i = 0;
		while (i < cumProbs.length && cumProbs[i] < prob)
			i++;
		if (i == 0)
			return values[0];
		if (i == cumProbs.length)
			return values[i - 1];
		// cumProbs[i-1] < prob <= cumProbs[i]
		return values[i - 1] + (prob - cumProbs[i - 1]) * (values[i] - values[i - 1]) / (cumProbs[i] - cumProbs[i - 1]);
	}

	/**
	 * Where a value repeats, the curve steps up and the larger cumulative probability is returned.
	 * @param x value
	 * @return the cumulative probability at x
	 */
	public double getCDF(double x) {
		int i = values.length - 1;
		while (i >= 0 && values[i] > x)
			i--;
		if (i < 0)
			return cumProbs[0];
		if (i == values.length - 1)
			return cumProbs[i];
		// values[i] <= x < values[i+1]
		return cumProbs[i] + (x - values[i]) * (cumProbs[i + 1] - cumProbs[i]) / (values[i + 1] - values[i]);
	}

	/**
	 * @return a copy with its own arrays
	 */
	@Override
	public Object clone() {
		return new EmpiricalDist(cumProbs.clone(), values.clone());
	}
}
