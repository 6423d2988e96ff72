package rma.stats;

import hec.hecmath.DoubleArrayUtilities;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collection of distributions allows the creation of a multi-model
 * distribution evaluator.
 *
 */
public class EnsembleDistribution implements UncertainDistributionCalculator {
	private final Set<ContDist> distributions;
	private double[] plottingPositions;
	private final Map<Double, double[]> sampleCache = new HashMap<>();

	private final EquationSolverBiSearch solver = new MyEquationSolverBiSearch(this);

	public EnsembleDistribution(int size){
		// Backed by a hash set, so adding an equal distribution again keeps the count unchanged.
		// Iteration order is unspecified.
		distributions = Collections.synchronizedSet(new HashSet<ContDist>(size));
	}
	/**
	 * Finds the value at which the average CDF of all models equals the given probability, searching
	 * between the smallest and largest finite values the models give for that probability.
	 *
	 * @param exceedanceProbability the probability to find the value for.
	 * @return the value whose average probability over the models matches the given probability.
	 */
	public double invCDF(double exceedanceProbability) {
		// Non-finite model values are left out of the bracket. If none is finite, the search runs
		// between positive and negative infinity.
		double maxDischarge = Double.NEGATIVE_INFINITY;
		double minDischarge = Double.POSITIVE_INFINITY;
		for (ContDist distribution : distributions) {
			double discharge = distribution.invCDF(exceedanceProbability);
			if(java.lang.Double.isFinite(discharge)) {
				if (discharge > maxDischarge)
					maxDischarge = discharge;
				if (discharge < minDischarge)
					minDischarge = discharge;
			}
		}
		return solver.biSearch(exceedanceProbability,minDischarge,maxDischarge,1E-6);
	}

	/**
	 * Computes the sum of the cumulative probabilities of this distribution and takes the average (arithmetic mean)
	 * @param coordinate The value to calculate the average probability for.
	 * @return The average cumulative probability.
	 */
	public double getCDF(double coordinate){
		double sum = 0;
		for (ContDist distribution : distributions) {
			sum += distribution.getCDF(coordinate);
		}
		// An empty ensemble gives 0/0, which is NaN.
		return sum / distributions.size();
	}

	/**
	 * Calculate the plotting positions for the distribution curves.
	 */
	private void computePlottingPositions(){
		// Recomputed only when the model count changes. With 4 models the positions are 0.125,
		// 0.375, 0.625 and 0.875.
		if(this.plottingPositions==null || this.plottingPositions.length!=distributions.size()) {
			this.plottingPositions = new double[distributions.size()];
			for (int i=0;i<distributions.size();i++){
				this.plottingPositions[i] = (i+ 0.5) / distributions.size();	//get the center-point of each bin space in units of exceedance probabilities
			}
		}
	}

    public void clear() {
        this.distributions.clear();
        this.clearCachedResources();
    }

	public void add(ContDist distribution) {
		distributions.add(distribution);
		// The cached samples hold one value per model, so they are taken again for the new count.
		clearCachedResources();
	}

    public int size() {
        return distributions.size();
    }

	/**
	 * Collects the value of each model at the given cumulative probability.
	 * @return the values of all models, sorted ascending.
	 */
	public double[] getVerticalCrossDistributionSample(double cumulativeProbability){
		double[] sortedCoordinates = new double[distributions.size()];
		int modelIndex = -1;
		for(ContDist contDist : distributions){
			sortedCoordinates[++modelIndex] = contDist.invCDF(cumulativeProbability);
		}
		// Sorting pairs the values with ascending plotting positions, and which model gave which
		// value is not kept.
		Arrays.sort(sortedCoordinates);
		return sortedCoordinates;
	}

	public double[] getHorizontalCrossDistributionSample(double coordinate){
		double[] sample = new double[distributions.size()];
		int modelIndex = -1;
		for(ContDist contDist : distributions){
			sample[++modelIndex] = contDist.getCDF(coordinate);
		}
		Arrays.sort(sample);
		return sample;
	}
	@Override
	public double evaluate(double value, double exceedanceProb) {
		computePlottingPositions();

		// Samples are cached per exceedance probability. add() and clear() drop the cache; a model
		// changed in place needs clearCachedResources.
		if(!sampleCache.containsKey(exceedanceProb)) {
			// Stored under the exceedance probability but sampled at the non-exceedance
			// probability 1 - p.
			sampleCache.put(exceedanceProb,getVerticalCrossDistributionSample(1.0-exceedanceProb));
		}
		double[] sample = sampleCache.get(exceedanceProb);
		double probability = DoubleArrayUtilities.interpolatePairedArrays(value,plottingPositions,sample);
		// The result is floored at 1E-5, so zero is never returned.
		if(probability<1E-5)	//do not return 0.0 probabilities.
			probability = 1E-5; //minimum value to return
		return probability;
	}

	public void clearCachedResources() {
		sampleCache.clear();
	}

	/**
	 * Bisection on the ensemble's average CDF. It reads the current models on every evaluation.
	 */
	static class MyEquationSolverBiSearch extends EquationSolverBiSearch{
		/** Ensemble whose average CDF is solved for */
		final EnsembleDistribution ensemble;

		MyEquationSolverBiSearch(EnsembleDistribution ensemble) {
			this.ensemble = ensemble;
		}

		/**
		 * Returns the ensemble average of the probabilities the models provide for the
		 * coordinate value provided.
		 * @param x the coordinate to find the average probability of the different models at this coordinate.
		 * @return the average probability based on the models currently held in the ensemble.
		 */
		@Override
		public double f(double x) {
			return ensemble.getCDF(x);
		}
	}
}
