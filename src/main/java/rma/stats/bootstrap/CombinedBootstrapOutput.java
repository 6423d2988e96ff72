package rma.stats.bootstrap;

/**
 * The expected probability and the confidence limit outputs of one resampled distribution.
 */
public class CombinedBootstrapOutput implements bootstrapOutput {
    private final bootstrapOutput expected;
    private final bootstrapOutput limits;

    public CombinedBootstrapOutput(bootstrapOutput expected, bootstrapOutput limits) {
        this.expected = expected;
        this.limits = limits;
    }

    public bootstrapOutput getExpected() {
        return expected;
    }

    public bootstrapOutput getLimits() {
        return limits;
    }
}
