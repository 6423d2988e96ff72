package rma.stats.bootstrap;

/**
 * The values of a resampled distribution at the requested probabilities.
 */
public class ConfidenceLimitBootstrapOutput implements bootstrapOutput {
    private final double[] values;

    public ConfidenceLimitBootstrapOutput(double[] values) {
        this.values = values;
    }

    public double[] getValues() {
        return values;
    }
}
