/*
 * Small stand-in for an outside package that cannot be had here, written from this project's calls.
 */
package hec.hecmath;

import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleUnaryOperator;
import java.util.function.ToDoubleBiFunction;

/**
 * A table of cells over an x axis and a y axis: cells[i][j] belongs to x[i] and y[j]. A column is
 * the cells of one x over the y axis. The table keeps the arrays it is given and changes them in
 * place, so an array shared with another table or with the caller sees every transform.
 */
public class DoubleInterpolationTable {
    public enum Axis {
        X, Y
    }

    private final double[] x;
    private final double[] y;
    private final double[][] cells;

    public DoubleInterpolationTable(double[] x, double[] y, double[][] cells) {
        this.x = x;
        this.y = y;
        this.cells = cells;
    }

    /**
     * Sets cells[i][j] to f(x[i], y[j]).
     */
    public void functionalTableDefinition(DoubleBinaryOperator f) {
        for (int i = 0; i < x.length; i++) {
            for (int j = 0; j < y.length; j++) {
                cells[i][j] = f.applyAsDouble(x[i], y[j]);
            }
        }
    }

    /**
     * Replaces each value of the axis by f of it, in place.
     */
    public void transformAxis(DoubleUnaryOperator f, Axis axis) {
        DoubleArrayUtilities.arrayTransform(f, axis == Axis.X ? x : y);
    }

    /**
     * Replaces each cell by f of it, in place.
     */
    public void scalarTableTransformation(DoubleUnaryOperator f) {
        for (double[] column : cells) {
            DoubleArrayUtilities.arrayTransform(f, column);
        }
    }

    /**
     * @return the smallest finite cell
     */
    public double getMin() {
        double min = Double.POSITIVE_INFINITY;
        for (double[] column : cells) {
            for (double cell : column) {
                if (Double.isFinite(cell) && cell < min) {
                    min = cell;
                }
            }
        }
        return min;
    }

    /**
     * @return the largest finite cell
     */
    public double getMax() {
        double max = Double.NEGATIVE_INFINITY;
        for (double[] column : cells) {
            for (double cell : column) {
                if (Double.isFinite(cell) && cell > max) {
                    max = cell;
                }
            }
        }
        return max;
    }

    /**
     * Makes each column strictly decreasing over the y axis: a cell that is not below the one
     * before it (or is NaN) becomes that one times factor.
     *
     * @return true when every column already was strictly decreasing
     */
    public boolean enforceMonotonicallyDecreasingColumns(double factor) {
        boolean monotonic = true;
        for (double[] column : cells) {
            for (int j = 1; j < column.length; j++) {
                if (!(column[j] < column[j - 1])) {
                    column[j] = column[j - 1] * factor;
                    monotonic = false;
                }
            }
        }
        return monotonic;
    }

    /**
     * Sets out[i] to f(y axis, column i).
     */
    public void columnSummary(ToDoubleBiFunction<double[], double[]> f, double[] out) {
        for (int i = 0; i < x.length; i++) {
            out[i] = f.applyAsDouble(y, cells[i]);
        }
    }

    /**
     * The y at which the column at xValue takes value v. Between two x the column is linear in x,
     * beyond the x axis the end column is used; the y is linear between cells and held at the end
     * of the column when v lies beyond its cells. The column must be monotonic over y.
     */
    public double interpolateY(double xValue, double v) {
        int i = 0;
        double w = 0.0;
        boolean ascending = x[x.length - 1] >= x[0];
        if (ascending ? xValue >= x[x.length - 1] : xValue <= x[x.length - 1]) {
            i = x.length - 1;
        } else if (ascending ? xValue > x[0] : xValue < x[0]) {
            while (ascending ? x[i + 1] <= xValue : x[i + 1] >= xValue) {
                i++;
            }
            w = (xValue - x[i]) / (x[i + 1] - x[i]);
        }
        // The column and its y run ascending in the cells for the paired interpolation.
        int n = y.length;
        boolean decreasing = cells[i][n - 1] < cells[i][0];
        double[] column = new double[n];
        double[] ys = new double[n];
        for (int j = 0; j < n; j++) {
            int k = decreasing ? n - 1 - j : j;
            column[j] = w == 0.0 ? cells[i][k] : cells[i][k] + w * (cells[i + 1][k] - cells[i][k]);
            ys[j] = y[k];
        }
        return DoubleArrayUtilities.interpolatePairedArrays(v, column, ys);
    }
}
