package rma.util;

/**
 * Constants and value checks shared by the library.
 */
public class RMAConst {

    private RMAConst() {
    }

    /**
     * @return false for NaN and the infinities, true for every other value
     */
    public static boolean isValidValue(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }
}
