package rma.stats.bootstrap;

/**
 * What an analysis takes from one resampled distribution, handed to its container.
 */
public interface bootstrapOutput {
}
