package rma.stats.bootstrap;

import java.util.concurrent.locks.Lock;

import rma.stats.ContDist;

/**
 * Collects the outputs of a bootstrap analysis and says when they have converged.
 */
public abstract class BootstrapAnalysisContainer {

    /**
     * Adds one resample's output.
     */
    public abstract void Update(bootstrapOutput upd);

    /**
     * Adds one resample's output while holding lock 0 of the given locks.
     */
    public void UpdateSyncLock(bootstrapOutput upd, Lock[] locks) {
        locks[0].lock();
        Update(upd);
        locks[0].unlock();
    }

    /**
     * @param minConfLimit confidence level of the convergence test, e.g. 0.9
     * @param relError largest relative error accepted
     * @param lower lower probability tested
     * @param upper upper probability tested
     * @return true once the collected outputs have converged
     */
    public abstract boolean CheckConvergenceSyncLock(double minConfLimit, double relError, double lower, double upper,
                                                     Lock[] locks);

    /**
     * Prints the results next to those of the distribution the resamples were drawn from.
     */
    public abstract void WriteToConsole(ContDist computeDist);
}
