/*
 * Turns an uncertain distribution into expected-probability values at the requested percentage
 * levels. A table of calculator values at fixed non-exceedance probabilities and thresholds is
 * mapped to normal-quantile axes and log10 values. It is then resampled on a 100-point grid and
 * each grid column is integrated to give one normal quantile per grid point. compute builds these
 * tables on its first call only. Every call interpolates the requested levels against that cached
 * pairing of quantiles to grid values and converts the results back to linear units.
 */
package rma.stats.bootstrap;

import hec.hecmath.DoubleArrayUtilities;
import hec.hecmath.DoubleInterpolationTable;
import hec.hecmath.DoubleInterpolationTable.Axis;
import hec.hecmath.NumericalIntegration;

import rma.stats.NormalB17BDist;
import rma.stats.UncertainDistributionCalculator;

public class ExpectedProbabilityCalculator {
    /**
     * Fixed table rows, ordered from 0.9999 down to 0.0001; they become the X axis of the input
     * table and the Y axis of the output table.
     */
    private final double[] probabilities = new double[] {
        0.9999, 0.999, 0.99, 0.98, 0.975, 0.95, 0.925, 0.9, 0.875, 0.85, 0.825, 0.8, 0.75, 0.7, 0.65, 0.6, 0.55, 0.5,
        0.45, 0.4, 0.35, 0.3, 0.25, 0.2, 0.175, 0.15, 0.125, 0.1, 0.075, 0.05, 0.025, 0.02, 0.01, 0.001, 0.0001 };
    /**
     * Fixed table columns, ascending from 1E-12 to 0.99, each passed to the calculator with a
     * probability.
     */
    private final double[] thresholds = new double[] {
        1E-12, 2E-12, 5E-12, 1E-11, 2E-11, 5E-11, 1E-10, 2E-10, 5E-10, 1E-9, 2E-9, 5E-9, 1E-8, 2E-8, 5E-8, 1E-7, 2E-7,
        5E-7, 1E-6, 2E-6, 5E-6, 1E-5, 2E-5, 5E-5, 0.0001, 0.0002, 0.0005, 0.001, 0.002, 0.005, 0.01, 0.02, 0.05,
        0.1, 0.2, 0.5, 0.8, 0.9, 0.95, 0.99 };
    /**
     * Levels at or below this fraction, i.e. percentages of 0.0001 or less, are reported as NaN.
     */
    private static final double MIN_PROBABILITY = 0.000001;
    private static final int GRID_SIZE = 100;
    /**
     * GRID_SIZE evenly spaced log10 values spanning the input table's range; set by createGrid and
     * used again by interpolate.
     */
    private double[] grid;
    /**
     * One normal quantile per grid point after buildTables; interpolate pairs it with grid.
     */
    private final double[] values = new double[GRID_SIZE];
    private static final NormalB17BDist NORMAL = new NormalB17BDist();
    private boolean needsSetup = true;
    private DoubleInterpolationTable inputTable = null;
    private DoubleInterpolationTable outputTable = null;
    private UncertainDistributionCalculator calculator;
    private double[] levels;
    /**
     * Records whether any requested level was replaced by NaN; it is never reset.
     */
    private boolean clipped = false;
    /**
     * Holds what enforceMonotonicallyDecreasingColumns returned when the input table was built.
     */
    private boolean monotonic = false;

    /**
     * Create an object capable of computing Expected Probability.
     * @param calculator Evaluates the values used to fill the input table.
     * @param percentages Provide the level of percentages to be estimated for the Expected Probability curve.
     */
    public ExpectedProbabilityCalculator(UncertainDistributionCalculator calculator, double[] percentages) {
        this.calculator = calculator;
        levels = new double[percentages.length];
        // Stores levels as fractions, e.g. 1 becomes 0.01.
        DoubleArrayUtilities.arrayFunctionalFill(ExpectedProbabilityCalculator::toFraction, percentages, levels);
    }

    /**
     * Use the interpolation table to compute the Expected Probability curve.
     * @return Expected Probability values in the requested probabilities.
     */
    public double[] compute() {
        // Tables depend only on the calculator and the fixed axes, so they are built once and
        // later calls only interpolate.
        if (needsSetup) {
            buildTables();
            needsSetup = false;
        }
        return interpolate();
    }

    /**
     * Interpolate from the interpolation table for Expected Probability conditioned at a specified level.
     * @return Expected probabilities conditioned at a specified level.
     */
    private double[] interpolate() {
        double[] results = new double[levels.length];
        for (int i = 0; i < results.length; i++) {
            // Each level becomes the normal quantile of its complement, which is located in values
            // and read off grid, yielding a log10 value.
            results[i] = DoubleArrayUtilities.interpolatePairedArrays(
                    NORMAL.invCDF(1.0 - levels[i]), values, grid);
        }
        // Undoes the log10 applied to the input table, e.g. an interpolated 2.0 becomes 100.
        DoubleArrayUtilities.arrayTransform(ExpectedProbabilityCalculator::toLinearValue, results);
        clipAtMinimum(results);
        return results;
    }

    /**
     * Sets NaN for values requested at too low of a probability.
     * @param results Results to be filtered.
     */
    private void clipAtMinimum(double[] results) {
        for (int i = 0; i < results.length; i++) {
            // Uses the stored fraction, so clipping happens after interpolation and replaces
            // whatever was computed.
            if (levels[i] <= MIN_PROBABILITY) {
                results[i] = Double.NaN;
                clipped = true;
            }
        }
    }

    /**
     * Compute the interpolation table which allows for a conditioned extemal percentile to be interpolated.
     */
    private void buildTables() {
        // Order matters: the grid is built from the transformed, log10 input table, and the output
        // table is filled by interpolating that same table.
        createInputTable();
        transformInputTable();
        inputTable.scalarTableTransformation(Math::log10);
        createGrid();
        createOutputTable();
        transformOutputTable();
        outputTable.transformAxis(
                ExpectedProbabilityCalculator::toLinearAxis, Axis.X);
        // Each grid column's values over the probability axis are integrated into one entry of
        // values.
        outputTable.columnSummary(ExpectedProbabilityCalculator::integrate, values);
        DoubleArrayUtilities.arrayTransform(ExpectedProbabilityCalculator::complementValue, values);
        // The complemented integrals are turned into normal quantiles so interpolate can search
        // them with a quantile.
        DoubleArrayUtilities.arrayTransform(NORMAL::invCDF, values);
    }

    private void transformOutputTable() {
        // Table values and the probability axis are both mapped through the normal CDF and then
        // complemented, so the integration runs over exceedance fractions.
        outputTable.scalarTableTransformation(NORMAL::getCDF);
        outputTable.transformAxis(NORMAL::getCDF, Axis.Y);
        outputTable.scalarTableTransformation(
                ExpectedProbabilityCalculator::complementTable);
        outputTable.transformAxis(ExpectedProbabilityCalculator::complementOutputY, Axis.Y);
    }

    private void createOutputTable() {
        // The grid is copied, so axis transforms on the output table do not change grid itself.
        double[] expectedProbabilityOrdinates = DoubleArrayUtilities.copyArray(grid);
        outputTable = new DoubleInterpolationTable(
                expectedProbabilityOrdinates, probabilities, new double[grid.length][probabilities.length]);
        // Each cell is filled by interpolating the transformed input table at that cell's grid
        // value and probability.
        outputTable.functionalTableDefinition(this::interpolateInput);
    }

    private void createGrid() {
        // Grid spans the smallest to largest log10 table value.
        grid = DoubleArrayUtilities.linearInterpolationFill(GRID_SIZE, inputTable.getMin(), inputTable.getMax());
    }

    private void transformInputTable() {
        // Probabilities map to normal quantiles; thresholds are complemented first and then
        // mapped, e.g. 0.01 becomes 0.99 before invCDF.
        inputTable.transformAxis(NORMAL::invCDF, Axis.X);
        inputTable.transformAxis(ExpectedProbabilityCalculator::complementProbability, Axis.Y);
        inputTable.transformAxis(NORMAL::invCDF, Axis.Y);
    }

    private void createInputTable() {
        inputTable = new DoubleInterpolationTable(
                probabilities, thresholds, new double[probabilities.length][thresholds.length]);
        inputTable.functionalTableDefinition(calculator::evaluate);
        // The 0.5 is passed to the table's enforcement routine as given.
        monotonic = inputTable.enforceMonotonicallyDecreasingColumns(0.5);
    }

    /**
     * Builds arrays two longer, repeating the first and last points at both ends, then applies the
     * trapezoidal rule.
     */
    private static double integrate(double[] x, double[] y) {
        double[] expectedProbabilityOrdinates = new double[x.length + 2];
        double[] yy = new double[y.length + 2];
        expectedProbabilityOrdinates[0] = x[0];
        yy[0] = y[0];
        expectedProbabilityOrdinates[expectedProbabilityOrdinates.length - 1] = x[x.length - 1];
        yy[yy.length - 1] = y[y.length - 1];
        for (int i = 1; i < expectedProbabilityOrdinates.length - 1; i++) {
            expectedProbabilityOrdinates[i] = x[i - 1];
            yy[i] = y[i - 1];
        }

        return NumericalIntegration.trapezoidal(expectedProbabilityOrdinates, yy);
    }

    private static double complementProbability(double probability) {
        return 1.0 - probability;
    }

    /**
     * Hands its two arguments to interpolateY in the opposite order.
     */
    private double interpolateInput(double y, double x) {
        return inputTable.interpolateY(x, y);
    }

    private static double complementOutputY(double y) {
        return 1.0 - y;
    }

    private static double complementTable(double y) {
        return 1.0 - y;
    }

    private static double complementValue(double value) {
        return 1.0 - value;
    }

    private static double toLinearAxis(double x) {
        return Math.pow(10.0, x);
    }

    private static double toLinearValue(double value) {
        return Math.pow(10.0, value);
    }

    private static double toFraction(double percentage) {
        return percentage / 100.0;
    }
}
