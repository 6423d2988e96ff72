/*
 * Runs the bootstrap confidence-limit and expected-probability analyses through
 * getConfidenceLimitCurves. It checks which container each pair of flags yields, the values
 * predicted for a normal fitted to fifteen logs, and the iteration cap and convergence stop across
 * a thread pool. It also checks the lock handling around convergence checks and updates, and
 * HistDist's convergence test. The run helper fixes the method, the sample, the probabilities and
 * the 0.9 level, so each test varies only the ordinates, the relative error, the cap, the thread
 * count and the two flags.
 */
package rma.stats.bootstrap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.hecmath.computation.ComputationException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.jupiter.api.Test;

import rma.stats.AbstractContDist;
import rma.stats.ContDist;
import rma.stats.NormalB17BDist;
import rma.stats.Pearson3B17BDist;

class BootstrapAnalysisTest {
    private static final double[] LOGS = {3.08, 3.18, 3.26, 3.32, 3.36, 3.4, 3.43, 3.49, 3.52, 3.53, 3.59, 3.61, 3.64,
        3.75, 3.86};
    private static final double[] PROBABILITIES = {0.1, 0.5, 0.9};

    /**
     * Counts the refits and the threads making them; its clones share the counters. The first
     * refit of each pool thread waits until three are in flight at once.
     */
    static class CountingNormal extends NormalB17BDist {
        /**
         * Counts every refit, on any thread, including the caller's own.
         */
        final AtomicInteger fits = new AtomicInteger();
        final Set<String> threads = ConcurrentHashMap.newKeySet();
        /**
         * Three pool threads must each reach the latch; the 10-second timeout means a smaller pool
         * only delays the test rather than hanging it.
         */
        final CountDownLatch inFlight = new CountDownLatch(3);

        @Override
        public boolean fitSampleData(double[] data, AbstractContDist.FittingMethod method) {
            fits.incrementAndGet();
            String name = Thread.currentThread().getName();
            // Only a thread's first refit counts down, and only for names beginning "pool-", so
            // the test thread's own fits never release the latch.
            if (threads.add(name) && name.startsWith("pool-")) {
                inFlight.countDown();
                try {
                    inFlight.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared, so the interrupt stays
                    // visible to the caller.
                    Thread.currentThread().interrupt();
                }
            }
            return super.fitSampleData(data, method);
        }
    }

    private static BootstrapAnalysisContainer run(ContDist dist, double[] ordinates, double relError, int maxIter,
                                                  int threads, boolean expected, boolean limits)
            throws ComputationException {
        return dist.getConfidenceLimitCurves(AbstractContDist.FittingMethod.ProductMoments, LOGS.length, LOGS,
                PROBABILITIES, ordinates, false, 0.9, relError, maxIter, threads, expected, limits);
    }

    @Test
    void confidenceLimitCurvesRunTheFlaggedAnalysisFromResamples() throws ComputationException {
        // The fitted parameters are saved so the test can check after all runs that resampling
        // left them unchanged.
        NormalB17BDist normal = new NormalB17BDist();
        normal.fitSampleData(LOGS);
        Pearson3B17BDist pearson = new Pearson3B17BDist();
        pearson.fitSampleData(LOGS);
        double[] fitted = normal.getParamVals();
        // Ordinates at the normal's 1%, 50% and 99% quantiles.
        double[] ordinates = {normal.invCDF(0.01), normal.invCDF(0.5), normal.invCDF(0.99)};
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            // Limits alone give a ConfidenceLimitContainer; row 0 holds the lower limits and row 1
            // the upper, with one column per entry of PROBABILITIES.
            ConfidenceLimitContainer limits = (ConfidenceLimitContainer) run(pearson, null, 0.01, 200, 2, false, true);
            double[][] pearsonLimits = limits.getConfidenceLimits();
            for (int j = 0; j < PROBABILITIES.length; j++) {
                double value = pearson.invCDF(PROBABILITIES[j]);
                assertTrue(pearsonLimits[0][j] < value && value < pearsonLimits[1][j]);
            }
            limits.WriteToConsole(pearson);
            run(pearson, null, 0.01, 100, 2, true, false).WriteToConsole(pearson);
            assertTrue(run(pearson, null, 0.01, 100, 2, true, true) instanceof CombinedContainer);
            // With both flags off no analysis runs and null comes back.
            assertNull(run(pearson, null, 0.01, 100, 2, false, false));

            // The bootstrap predictive distribution of a normal fitted to 15 values puts about 1.4%
            // beyond each 1% quantile of the fit.
            ExpectedProbabilityContainer expected = (ExpectedProbabilityContainer) run(normal, ordinates.clone(),
                    0.001, 100000, 2, true, false);
            // For each ordinate, the expected probability of falling below it.
            double[] below = expected.getExpectedProbabilityOrdinates();
            assertEquals(0.014, below[0], 0.003);
            assertEquals(0.5, below[1], 0.01);
            assertEquals(0.986, below[2], 0.003);
            // Asking for expected probability 0.5 returns an ordinate close to the fit's median.
            assertEquals(ordinates[1], expected.getExpectedProbability(new double[] {0.5})[0], 0.01);

            CombinedContainer first = (CombinedContainer) run(normal, ordinates.clone(), 0.001, 100000, 3, true, true);
            CombinedContainer second = (CombinedContainer) run(normal, ordinates.clone(), 0.001, 100000, 3, true, true);
            first.WriteToConsole(normal);
            // The combined run must agree with the expected-only run within 0.012, and the two
            // identical combined runs within the bound built from the 0.001 relative error.
            assertArrayEquals(below, first.getExpectedProbabilityOrdinates(), 0.012);
            // The normal's 90% limits of its median are mean -+ 1.645 sd / sqrt(15).
            double half = 1.645 * normal.getStdv() / Math.sqrt(LOGS.length);
            assertArrayEquals(new double[] {ordinates[1] - half, ordinates[1] + half},
                    new double[] {first.getConfidenceLimits()[0][1], first.getConfidenceLimits()[1][1]}, 0.01);
            for (int i = 0; i < 2; i++) {
                assertArrayEquals(first.getConfidenceLimits()[i], second.getConfidenceLimits()[i], 3 * 0.001 * 4);
            }
        } finally {
            System.setOut(console);
        }
        // The analysis must leave the caller's fitted parameters as they were.
        assertArrayEquals(fitted, normal.getParamVals());
        String text = printed.toString();
        // Of the three console writes, two print each heading, so each heading must appear exactly
        // twice.
        assertEquals(2, text.split("Confidence Limits:").length - 1);
        assertEquals(2, text.split("Mean Curve:").length - 1);
        // The Pearson's 0.9 quantile is printed at full double precision between commas.
        assertTrue(text.contains("," + pearson.invCDF(0.9) + ","));
    }

    @Test
    void resamplingStopsAtItsCapOrAtConvergenceOnTheGivenThreads() throws ComputationException {
        CountingNormal normal = new CountingNormal();
        normal.fitSampleData(LOGS);
        // The counters are reset so that the setup fit on the test thread is not counted.
        normal.fits.set(0);
        normal.threads.clear();
        // A relative error of 0 can never converge, so exactly the cap of 500 refits is made.
        run(normal, null, 0.0, 500, 3, false, true);
        assertEquals(500, normal.fits.get());
        // Once the test thread is removed, the three names left are the pool threads, and the
        // spent latch proves they ran at the same time.
        normal.threads.remove(Thread.currentThread().getName());
        assertEquals(0, normal.inFlight.getCount());
        assertEquals(3, normal.threads.size(), normal.threads.toString());

        normal.fits.set(0);
        // A looser relative error of 0.05 converges before the cap.
        run(normal, null, 0.05, 500, 3, false, true);
        assertTrue(normal.fits.get() < 500);
    }

    /** The convergence checks hold the lock that guards updates, and every locked call releases it. */
    @Test
    void lockedCallsHoldTheSharedLockAndReleaseItOnFailure() throws ComputationException {
        AtomicInteger taken = new AtomicInteger();
        // Counts each lock() call so the test can see that every check takes the lock exactly
        // once.
        ReentrantLock lock = new ReentrantLock() {
            @Override
            public void lock() {
                taken.incrementAndGet();
                super.lock();
            }
        };
        double[] outputs = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        for (BootstrapAnalysisContainer container : List.of(
                new ExpectedProbabilityContainer(new double[] {5}, outputs.clone(), 0.9, 0.1, PROBABILITIES),
                new ConfidenceLimitContainer(new double[] {0.5}, new double[][] {outputs}, 0.9, 0.1))) {
            taken.set(0);
            container.CheckConvergenceSyncLock(0.9, 0.1, 0.05, 0.95, new Lock[] {lock});
            assertEquals(1, taken.get(), container.getClass().getName());
            assertFalse(lock.isLocked());
        }

        ExpectedProbabilityAnalysis analysis = new ExpectedProbabilityAnalysis(new NormalB17BDist(),
                AbstractContDist.FittingMethod.ProductMoments, 10, LOGS, PROBABILITIES, 0.9, 0.1, 100, 1);
        // invCDF throws here, to show that processBootstrapSyncLock still unlocks when processing
        // fails.
        NormalB17BDist failing = new NormalB17BDist() {
            @Override
            public double invCDF(double probability) {
                throw new IllegalStateException("no value");
            }
        };
        assertThrows(IllegalStateException.class, () -> analysis.processBootstrapSyncLock(failing));
        assertFalse(((ReentrantLock) analysis._BootstrapLocks[0]).isLocked());
    }

    /**
     * Convergence needs the confidence interval of each tested quantile's rank inside the
     * observations and half its width within relError of the quantile.
     */
    @Test
    void histogramConvergesOnceItsQuantilesAreKnownWithinTheRelativeError() {
        HistDist histogram = new HistDist(50, 10, 20);
        for (int i = 0; i < 400; i++) {
            // 37 and 400 share no factor, so i*37 % 400 visits every k from 0 to 399 once, feeding
            // 400 evenly spaced values between 10 and 20 in scrambled order.
            histogram.addObservation(10 + (i * 37 % 400 + 0.5) / 40);
            if (i == 39) {
                // Forty observations are too few for the rank interval of the 5% quantile to stay
                // inside the data, so even a relative error of 1.0 fails.
                assertFalse(histogram.testForConvergence(0.9, 1.0, 0.05, 0.95));
            }
        }
        // At 400 the 5% quantile 10.5 is known to about +-0.18.
        assertFalse(histogram.testForConvergence(0.9, 0.015, 0.05, 0.95));
        assertFalse(histogram.getConverged());
        // 0.18 / 10.5 is about 0.017, which lies between 0.015 and 0.02, so only the looser
        // relative error converges.
        assertTrue(histogram.testForConvergence(0.9, 0.02, 0.05, 0.95));
        assertTrue(histogram.getConverged());

        HistDist widened = new HistDist(10, 0, 1);
        for (int i = 0; i < 400; i++) {
            // The values run from -9.975 to 9.975, far beyond the range given to the constructor,
            // yet all 400 are kept; the 100th value is -10 + 100/20 = -5, the lower quartile.
            widened.addObservation(-10 + (i + 0.5) / 20);
        }
        assertEquals(400, widened.getNumObs());
        assertEquals(-5, widened.invCDF(0.25), 0.1);
        assertEquals(5, widened.invCDF(0.75), 0.1);
    }
}
