package rma.stats.bootstrap;

/**
 * One value drawn from a resampled distribution.
 */
public class ExpectedProbabilityBootstrapOutput implements bootstrapOutput {
    private final double value;

    public ExpectedProbabilityBootstrapOutput(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
