/*
 * Small stand-in for an outside package that cannot be had here, written from this project's calls.
 */
package hec.hecmath;

import java.util.Arrays;
import java.util.function.DoubleUnaryOperator;

/**
 * Helpers that fill, copy, transform and interpolate arrays of doubles.
 */
public final class DoubleArrayUtilities {
    private DoubleArrayUtilities() {
    }

    /**
     * @return an array of n entries, each set to value
     */
    public static boolean[] boolArray(int n, boolean value) {
        boolean[] array = new boolean[n];
        Arrays.fill(array, value);
        return array;
    }

    public static double[] copyArray(double[] array) {
        return array.clone();
    }

    /**
     * @return n evenly spaced values from min to max, both ends included
     */
    public static double[] linearInterpolationFill(int n, double min, double max) {
        double[] array = new double[n];
        for (int i = 0; i < n; i++) {
            array[i] = n == 1 ? min : min + (max - min) * i / (n - 1);
        }
        return array;
    }

    /**
     * Replaces each entry of array by f of it, in place.
     */
    public static void arrayTransform(DoubleUnaryOperator f, double[] array) {
        arrayFunctionalFill(f, array, array);
    }

    /**
     * Sets out[i] to f(in[i]).
     */
    public static void arrayFunctionalFill(DoubleUnaryOperator f, double[] in, double[] out) {
        for (int i = 0; i < in.length; i++) {
            out[i] = f.applyAsDouble(in[i]);
        }
    }

    /**
     * The y at x on the line through the points (xs[i], ys[i]), xs ascending. Outside xs the end
     * values are held.
     */
    public static double interpolatePairedArrays(double x, double[] xs, double[] ys) {
        int last = xs.length - 1;
        if (x <= xs[0]) {
            return ys[0];
        }
        if (x >= xs[last]) {
            return ys[last];
        }
        int i = 0;
        while (xs[i + 1] < x) {
            i++;
        }
        // Next to an infinite x (log10 of 0) the line is flat at the finite end's y.
        if (Double.isInfinite(xs[i])) {
            return ys[i + 1];
        }
        if (Double.isInfinite(xs[i + 1])) {
            return ys[i];
        }
        return ys[i] + (ys[i + 1] - ys[i]) * (x - xs[i]) / (xs[i + 1] - xs[i]);
    }
}
