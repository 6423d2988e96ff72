package rma.example;

import rma.stats.Pearson3B17BDist;

/**
 * Fits a log-Pearson type III distribution by product moments to annual peak flows and prints
 * the fitted parameters and the flows at exceedance probabilities of 10%, 1% and 0.2%.
 *
 * Usage: PeakFlowFrequency [flow ...] (a built-in dozen peaks when none are given)
 */
public class PeakFlowFrequency {
    private static final double[] SAMPLE_PEAKS = {
        12400, 8350, 15600, 9870, 21300, 7640, 11200, 18900, 10100, 13750, 26800, 9420 };
    private static final double[] EXCEEDANCE = { 0.10, 0.01, 0.002 };

    public static void main(String[] args) {
        double[] peaks = SAMPLE_PEAKS;
        if (args.length > 0) {
            peaks = new double[args.length];
            for (int i = 0; i < args.length; i++) {
                try {
                    peaks[i] = Double.parseDouble(args[i]);
                } catch (NumberFormatException e) {
                    peaks[i] = Double.NaN;
                }
                if (!(peaks[i] > 0)) {
                    System.out.println("Not a positive flow: \"" + args[i] + "\"");
                    return;
                }
            }
        }

        double[] logPeaks = new double[peaks.length];
        for (int i = 0; i < peaks.length; i++) {
            logPeaks[i] = Math.log10(peaks[i]);
        }
        Pearson3B17BDist dist = new Pearson3B17BDist();
        if (!dist.fitSampleData(logPeaks)) {
            System.out.println("The flows cannot be fitted: they need a spread.");
            return;
        }

        System.out.println("Log-Pearson III fit of " + peaks.length + " peaks: " + dist.getSummaryDef("%.4f"));
        for (double p : EXCEEDANCE) {
            System.out.printf("Exceedance %5.1f%%: %12.0f%n", p * 100, Math.pow(10, dist.invCDF(1 - p)));
        }
    }
}
