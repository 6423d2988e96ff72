package rma.stats.bootstrap;

import java.util.Random;

import rma.stats.AbstractContDist;
import rma.stats.ContDist;

/**
 * Draws resamples of a fixed size from a distribution and refits a copy of it to each.
 */
public class FixedSizeBootstrap {
    private final ContDist distribution;
    private final AbstractContDist.FittingMethod fitMethod;
    private final int size;

    public FixedSizeBootstrap(ContDist distribution, AbstractContDist.FittingMethod fitMethod, int size) {
        this.distribution = distribution;
        this.fitMethod = fitMethod;
        this.size = size;
    }

    /**
     * @return a copy of the distribution fitted to size values drawn from it; the distribution
     * itself is left as it is
     */
    public ContDist resample(Random rnd) {
        double[] sample = new double[size];
        for (int i = 0; i < size; i++) {
            sample[i] = distribution.invCDF(rnd.nextDouble());
        }
        ContDist bootstrap = (ContDist) distribution.clone();
        bootstrap.fitSampleData(sample, fitMethod);
        return bootstrap;
    }
}
