package rma.stats.bootstrap;

import hec.hecmath.computation.ComputationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rma.stats.AbstractContDist;
import rma.stats.ContDist;

/**
 * Parametric bootstrap: resamples of the sample's size are drawn from a distribution, a copy of
 * the distribution is refitted to each, and the analysis turns each refitted copy into an output
 * that its container collects until the container reports convergence.
 */
public abstract class BootstrapAnalysis {
    protected final ContDist _dist;
    protected final int _minIter;
    protected final double _minConfLimit;
    protected final double _relError;
    protected final double[] _probabilityOrdinates;
    protected final Random _rnd = new Random();
    protected final Lock[] _BootstrapLocks = new Lock[] {new ReentrantLock()};
    private final FixedSizeBootstrap bootstrap;
    private final int maxIter;
    private final int numberThreads;

    /**
     * @param distribution the distribution resamples are drawn from; it is not changed
     * @param fitMethod the method each resample is fitted with
     * @param minIter the number of resamples initalize takes
     * @param sampleComputationOrdinates the sample; its length is the resample size
     * @param requestedExpectedProbabilities the probabilities the analysis reports at
     * @param minConfLimit confidence level of the convergence test, e.g. 0.9
     * @param relError largest relative error accepted by the convergence test
     * @param maxIter the most resamples taken, those of initalize included
     * @param numberThreads the number of threads resampling at once
     */
    public BootstrapAnalysis(ContDist distribution, AbstractContDist.FittingMethod fitMethod, int minIter,
                             double[] sampleComputationOrdinates, double[] requestedExpectedProbabilities,
                             double minConfLimit, double relError, int maxIter, int numberThreads) {
        this._dist = distribution;
        this._minIter = minIter;
        this._probabilityOrdinates = requestedExpectedProbabilities;
        this._minConfLimit = minConfLimit;
        this._relError = relError;
        this.maxIter = maxIter;
        this.numberThreads = numberThreads;
        this.bootstrap = new FixedSizeBootstrap(distribution, fitMethod, sampleComputationOrdinates.length);
    }

    /**
     * @return the output of one resampled distribution
     */
    public abstract bootstrapOutput processBootstrap(ContDist bootstrap);

    /**
     * processBootstrap for callers that share this analysis between threads.
     */
    public abstract bootstrapOutput processBootstrapSyncLock(ContDist bootstrap);

    /**
     * Takes the first _minIter resamples.
     *
     * @return the container holding their outputs
     */
    public abstract BootstrapAnalysisContainer initalize() throws ComputationException;

    /**
     * @return a copy of _dist refitted to a resample of the sample's size drawn from _dist
     */
    public ContDist computeBootstrap() {
        return bootstrap.resample(_rnd);
    }

    /**
     * Runs initalize, then resamples on numberThreads threads until the container reports
     * convergence or maxIter resamples are taken. Convergence is tested at the probabilities that
     * bound the central _minConfLimit of the outputs, e.g. 0.05 and 0.95 for 0.9.
     *
     * @return the container with every output
     */
    public BootstrapAnalysisContainer compute() throws ComputationException {
        BootstrapAnalysisContainer container = initalize();
        double lower = (1.0 - _minConfLimit) / 2.0;
        double upper = (1.0 + _minConfLimit) / 2.0;
        AtomicInteger iterations = new AtomicInteger(_minIter);
        AtomicBoolean converged = new AtomicBoolean(false);
        Runnable resampling = () -> {
            while (!converged.get() && iterations.getAndIncrement() < maxIter) {
                container.UpdateSyncLock(processBootstrapSyncLock(computeBootstrap()), _BootstrapLocks);
                if (container.CheckConvergenceSyncLock(_minConfLimit, _relError, lower, upper, _BootstrapLocks)) {
                    converged.set(true);
                }
            }
        };
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(numberThreads, 1));
        try {
            List<Future<?>> runs = new ArrayList<>();
            for (int i = 0; i < Math.max(numberThreads, 1); i++) {
                runs.add(pool.submit(resampling));
            }
            for (Future<?> run : runs) {
                run.get();
            }
        } catch (InterruptedException | ExecutionException e) {
            converged.set(true);
            throw new ComputationException("Bootstrap failed", e);
        } finally {
            pool.shutdownNow();
        }
        return container;
    }
}
