package rma.stats.bootstrap;

import rma.stats.NormalB17BDist;

/**
 * Histogram of observations in equal bins, first spanning min to max. An observation beyond the
 * range doubles the bin width, merging neighbouring bins, until the range holds it.
 */
public class HistDist {
    private static final NormalB17BDist STANDARD_NORMAL = new NormalB17BDist();
    private int[] counts;
    private double min;
    private double width;
    private int numObs = 0;
    private boolean converged = false;

    public HistDist(int bins, double min, double max) {
        this.counts = new int[bins];
        this.min = min;
        this.width = (max - min) / bins;
    }

    /**
     * Counts x in its bin. An infinite or NaN x is counted in an end bin.
     */
    public synchronized void addObservation(double x) {
        while (Double.isFinite(x) && (x < min || x >= min + counts.length * width)) {
            widen(x < min);
        }
        int bin = (int) Math.floor((x - min) / width);
        counts[Math.min(Math.max(bin, 0), counts.length - 1)]++;
        numObs++;
    }

    /**
     * Doubles the range downward or upward. Downward, the new first edge is an even number of old
     * bins below the old one, so every old bin falls in one new bin.
     */
    private void widen(boolean downward) {
        int shift = 0;
        if (downward) {
            shift = counts.length - counts.length % 2;
        }
        if (width == 0.0) {
            // All observations so far are equal: give the bins a width from the new one.
            width = Math.ulp(min);
        }
        int[] merged = new int[counts.length];
        for (int i = 0; i < counts.length; i++) {
            merged[(shift + i) / 2] += counts[i];
        }
        counts = merged;
        min -= shift * width;
        width *= 2.0;
    }

    public void addObservations(double[] observations) {
        for (double x : observations) {
            addObservation(x);
        }
    }

    public synchronized int getNumObs() {
        return numObs;
    }

    /**
     * @return true once testForConvergence has passed
     */
    public synchronized boolean getConverged() {
        return converged;
    }

    /**
     * @return the value below which the fraction p of the observations lies, linear within a bin
     */
    public synchronized double invCDF(double p) {
        double target = p * numObs;
        int below = 0;
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 0 && below + counts[i] >= target) {
                return min + width * (i + (target - below) / counts[i]);
            }
            below += counts[i];
        }
        return Double.NaN;
    }

    /**
     * Tests the quantiles at probabilities lower and upper. The rank of the quantile at p among n
     * observations is binomial, so at confidence minConfLimit the quantile lies between those at
     * p - h and p + h, h = z sqrt(p (1 - p) / n), z the standard normal deviate of
     * (1 + minConfLimit) / 2. Converged when, for both quantiles, p - h and p + h lie inside (0, 1)
     * and half the width between their quantiles is at most relError times the quantile's
     * magnitude. A quantile of zero therefore never converges.
     *
     * @return whether the histogram has converged; once true it stays so
     */
    public synchronized boolean testForConvergence(double minConfLimit, double relError, double lower,
                                                   double upper) {
        double z = STANDARD_NORMAL.invCDF((1.0 + minConfLimit) / 2.0);
        for (double p : new double[] {lower, upper}) {
            double h = z * Math.sqrt(p * (1.0 - p) / numObs);
            if (p - h <= 0.0 || p + h >= 1.0
                    || (invCDF(p + h) - invCDF(p - h)) / 2.0 > relError * Math.abs(invCDF(p))) {
                return false;
            }
        }
        converged = true;
        return true;
    }
}
