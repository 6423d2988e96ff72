/*
 * Collects the bootstrap draws for an expected-probability curve and turns them into a mean curve.
 * For every curve ordinate it counts the draws lying below it, and it also fills a histogram whose
 * convergence test decides when sampling may stop. The constructor seeds both from the initial
 * draws, and each Update adds one more draw to both. The mean curve divides each count by the
 * histogram's observation total, and the lookup methods read probabilities or values from it.
 */
package rma.stats.bootstrap;

import hec.hecmath.computation.ComputationException;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;

import rma.stats.ContDist;
import rma.stats.EmpiricalDist;

public class ExpectedProbabilityContainer extends BootstrapAnalysisContainer implements ICreateMeanCurves {
    /**
     * Curve ordinates, kept as the same array the caller passed and returned by
     * getExpectedProbability.
     */
    private double[] expectedProbability;
    private HistDist histogram;
    /**
     * counts[j] is the number of draws strictly less than expectedProbability[j]; a draw equal to
     * an ordinate is not counted.
     */
    private int[] counts;
    private double[] probabilityOrdinates;

    public ExpectedProbabilityContainer(double[] expectedProbabilities, double[] initOutputs, double minConfLimit,
                                        double relError, double[] probabilityOrdinates) throws ComputationException {
        this.probabilityOrdinates = probabilityOrdinates;
        this.expectedProbability = expectedProbabilities;

        this.counts = new int[this.expectedProbability.length];
        int n = initOutputs.length;
        for (double output: initOutputs){
            for (int j = 0; j < this.expectedProbability.length;  j++){
                if (this.expectedProbability[j] > output) {
                    this.counts[j]++;
                }
            }
        }
        /*
        size the histogram from the spread of the outputs, kept between the minimum and maximum
         */
        int minimum = 40;
        int maximum = 100;
        // Sorts the caller's array in place after it has been counted; the later indexing needs
        // the sorted order.
        Arrays.sort(initOutputs);
        double min = initOutputs[0];
        double max = initOutputs[n - 1];
        // e.g. 1000 outputs with minConfLimit 0.95 take sorted index 950.
        double highVal = initOutputs[(int)(n*minConfLimit)];
        // Same sizing rule as the analysis: spread 100, highVal 50, relError 0.01 give 1000 bins,
        // clamped to 100.
        int size = (int)((max-min)/(highVal*relError*.2));
        size = Math.min(Math.max(size,minimum),maximum);
        this.histogram = new HistDist(size, min, max);
        this.histogram.addObservations(initOutputs);
    }


    @Override
    public void Update(bootstrapOutput upd) {
        ExpectedProbabilityBootstrapOutput update = (ExpectedProbabilityBootstrapOutput) upd;

        // The histogram and counts receive the same value, so the histogram total stays equal to
        // the number of counted draws.
        histogram.addObservation(update.getValue());
        for (int  i = 0; i < this.expectedProbability.length; i++){
            if (this.expectedProbability[i] > update.getValue()) {
                this.counts[i]++;
            }
        }
    }

    @Override
    public void UpdateSyncLock(bootstrapOutput upd, Lock[] locks) {
        // Same lock as the convergence check, so counting and testing never interleave.
        locks[0].lock();
        Update(upd);
        locks[0].unlock();
    }

    @Override
    public boolean CheckConvergenceSyncLock(double minConfLimit, double relError, double lower, double upper,
                                            Lock[] locks) {
        // Once the histogram reports convergence, it is not tested again. The lock that guards
        // Update is held, so the test sees no observation half added.
        locks[0].lock();
        try {
            if (histogram.getConverged()) {
                return true;
            } else {
                return histogram.testForConvergence(minConfLimit, relError, lower, upper);
            }
        } finally {
            locks[0].unlock();
        }
    }

    @Override
    public EmpiricalDist CreateMeanCurve() {
        // Mean non-exceedance at each ordinate: 300 of 1000 draws below an ordinate gives 0.3.
        double[] expectedValues = new double[expectedProbability.length];
        // Total includes the initial draws and every update.
        int n = histogram.getNumObs();
        for(int j = 0; j < this.expectedProbability.length; j++){
            expectedValues[j] =  (double) this.counts[j]/n;
        }
        // Pairs each ordinate with its estimated probability to form the mean curve.
        return new EmpiricalDist(expectedValues, this.expectedProbability);
    }

    @Override
    public double[] getExpectedProbability() {
        return this.expectedProbability;
    }

    @Override
    public double[] getExpectedProbability(double[] probabilities){

        double[] expectedProbabilities = new double[probabilities.length];
        EmpiricalDist meanCurve = CreateMeanCurve();
        for (int i = 0; i < probabilities.length; i++) {
            // Reads the mean curve backwards: the value whose estimated probability equals each
            // requested one.
            expectedProbabilities[i] = meanCurve.invCDF(probabilities[i]);
        }
        return expectedProbabilities;
    }

    @Override
    public void WriteToConsole(ContDist computeDist) {
        EmpiricalDist meanCurve = this.CreateMeanCurve();
        System.out.println("Mean Curve:");
        System.out.println("Probability,Median,Mean");
        for (int i = 0; i < meanCurve.size(); i++) {
            // Prints each probability, _dist-like computeDist's value at it, and the mean-curve
            // value side by side.
            System.out.println(meanCurve.getCumProb(i) + "," + computeDist.invCDF(meanCurve.getCumProb(i)) + ","
                    + meanCurve.getValue(i));
        }
    }

    @Override
    public double[] getExpectedProbabilityOrdinates() {

        double[] ordinates = new double[expectedProbability.length];
        EmpiricalDist meanCurve = CreateMeanCurve();
        for(int i = 0; i < expectedProbability.length; i++){
            // Probability the mean curve assigns to each ordinate, a smoothed counterpart of
            // counts/n.
            ordinates[i] = meanCurve.getCDF(expectedProbability[i]);
        }
        return ordinates;
    }

}
