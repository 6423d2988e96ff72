/*
 * Answers quantile, probability and skewness questions about the spread of an ensemble at fixed
 * probabilities. For each requested probability it caches one row of ensemble values, filled in
 * parallel on a ForkJoinPool with the given thread count. Every public query first calls
 * computeSamples, which refills the rows only when the requested probabilities differ from those
 * cached. Queries then read a row by rounded position, by counting values at or below a level, or
 * by computing its skewness.
 */
package rma.stats.bootstrap;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.IntStream;

import rma.stats.EnsembleDistribution;

public class RealizedUncertainDistributionOrdinates {
    private double[] probabilities;
    /**
     * samples[i] holds ensemble values at probabilities[i]; null means nothing is cached.
     */
    private double[][] samples = null;
    private ForkJoinPool pool;
    private final EnsembleDistribution ensemble;
    private int threads;

    public RealizedUncertainDistributionOrdinates(EnsembleDistribution ensemble, int threads) {
        this.threads = threads;
        this.ensemble = ensemble;
    }

    public double[] invCDF(double[] newProbabilities, double percentile) {
        computeSamples(newProbabilities);
        double[] result = new double[probabilities.length];
        for (int i = 0; i < probabilities.length; i++) {
            result[i] = sampleAt(i, percentile);
        }
        return result;
    }

    public double[] invCDF(double[] newProbabilities, double[] percentiles) {
        computeSamples(newProbabilities);
        double[] values = new double[newProbabilities.length];
        for (int i = 0; i < newProbabilities.length; i++) {
            // percentiles must be at least as long as newProbabilities, one per row.
            values[i] = sampleAt(i, percentiles[i]);
        }
        return values;
    }

    private void computeSamples(double[] newProbabilities) {
        if (needsRecompute(newProbabilities)) {
            probabilities = newProbabilities;
            // One row per probability, each sized to the ensemble; fillSample then replaces each
            // row with the array the ensemble returns.
            samples = new double[probabilities.length][ensemble.size()];
            // A new pool per refill, shut down in finally, so threads live only while rows are
            // filled.
            pool = new ForkJoinPool(threads);
            try {
                // Submitting the task to the pool lets the parallel stream in fillSamples run on
                // this pool's workers rather than the common pool; get waits for all rows.
                ForkJoinTask<?> task = pool.submit((Runnable) this::fillSamples);
                task.get();
            } catch (InterruptedException | ExecutionException e) {
                // Nothing half filled stays cached: the next query fills the samples again.
                samples = null;
                Logger.getLogger(FixedSizeBootstrap.class.getName()).log(Level.SEVERE, "Bootstrap failed!", e);
                throw new IllegalStateException("Bootstrap failed!", e);
            } finally {
                pool.shutdown();
            }
        }
    }

    private boolean needsRecompute(double[] requestedProbabilities) {
        return samples == null || probabilities == null || differs(probabilities, requestedProbabilities);
    }

    private boolean differs(double[] cachedProbabilities, double[] newProbabilities) {
        if(cachedProbabilities.length != newProbabilities.length){
            return true;
        } else {
            for (int i = 0; i < cachedProbabilities.length; i++) {
                // Double.compare counts NaN as equal to NaN and -0.0 as different from 0.0, so
                // only bitwise-equal requests reuse the cache.
                if (Double.compare(cachedProbabilities[i], newProbabilities[i]) != 0) {
                    return true;
                }
            }
            return false;
        }
    }

    public double[] getCDF(double[] newProbabilities, double[] newValues) {
        computeSamples(newProbabilities);
        double[] newProbabilitiesAtValues = new double[probabilities.length];
        for (int i = 0; i < probabilities.length; i++) {
            for (int j = 0; j < samples[i].length; j++) {
                // Fraction of row i at or below newValues[i], e.g. 250 of 1000 values gives 0.25.
                if (samples[i][j] <= newValues[i]) {
                    newProbabilitiesAtValues[i]++;
                }
            }
            newProbabilitiesAtValues[i] /= samples[i].length;
        }
        return newProbabilitiesAtValues;
    }

    private double sampleAt(int probabilityIndex, double position) {
        // Position is scaled by row length and rounded: 0.95 over 1000 values picks index 950, and
        // 1.0 would give 1000, clamped to 999.
        int index = (int) Math.round(position * samples[probabilityIndex].length);
        if (index >= samples[probabilityIndex].length) {
            index = samples[probabilityIndex].length - 1;
        } else if (index < 0) {
            index = 0;
        }
        return samples[probabilityIndex][index];

    }

    public double[] computeCrossDistributionSkewness(double[] newProbabilities) {
        computeSamples(newProbabilities);
        double[] skewness = new double[probabilities.length];
        for (int i = 0; i < probabilities.length; i++) {
            skewness[i] = skewness(samples[i]);
        }
        return skewness;
    }

    /**
     * Adjusted Fisher-Pearson sample skewness from the second and third central moments.
     */
    private double skewness(double[] dataIn) {
        double skewness;
        double average = 0.0;
        double population = dataIn.length;

        for (double value : dataIn) {
            average += value;
        }

        average /= dataIn.length;

        double variance_sum = 0.0;
        double skewness_sum = 0.0;

        for (double value : dataIn) {
            variance_sum += (value - average) * (value - average);
            skewness_sum += (value - average) * (value - average) * (value - average);
        }

        // 	 Power Sum Skewness Statistic
        double skewness_partial_norm = skewness_sum / population;
        double skewness_partial_denom = Math.pow(variance_sum / population, 1.5);
        skewness = skewness_partial_norm / skewness_partial_denom;

        // 	 Modified Fisher-Pearson Skewness Statistic Correction
        skewness = (Math.sqrt(population) * Math.sqrt(population - 1)) / (population - 2) * skewness;

        return skewness;
    }

    private void fillSamples() {
        IntStream.range(0, probabilities.length).parallel().forEach(this::fillSample);
    }

    private void fillSample(int i) {
        // Rows are filled independently, so parallel writes never touch the same index.
        samples[i] = ensemble.getVerticalCrossDistributionSample(probabilities[i]);
    }
}
