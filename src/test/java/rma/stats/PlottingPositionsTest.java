/*
 * Checks plotting positions built from named (a, b) pairs or from free ones, the rank-interpolated
 * form, copying, the setters and the rejection of bad input.
 */
package rma.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import rma.stats.PlottingPositions.StandardPlottingPosition;

class PlottingPositionsTest {
    @Test
    void namedAndOtherPositions() {
        // (n - a) / (observedMax + 1 - a - b)
        assertEquals(9.5 / 19, PlottingPositions.computePlottingPosition(10, 19, StandardPlottingPosition.HAZEN), 1e-12);
        assertEquals(10.0 / 20, PlottingPositions.computePlottingPosition(10, 19, StandardPlottingPosition.WEIBULL), 1e-12);
        PlottingPositions median = new PlottingPositions(StandardPlottingPosition.MEDIAN);
        // rank 3 at rank value 0.5: 0.5*10 + 0.5*3.5 = 6.75
        assertEquals((6.75 - 0.3) / 19.4, median.computePlottingPosition(3, 0.5, 10, 19), 1e-12);
        // setA on a named position is ignored, so a stays 0.3.
        median.setA(0.1);
        assertEquals(0.3, median.getA());
        PlottingPositions other = new PlottingPositions(0.4, 0.2);
        assertEquals(StandardPlottingPosition.OTHER, other.getStandardPlottingPosition());
        // (10 - 0.4) / (19 + 1 - 0.6) = 9.6 / 19.4.
        assertEquals(9.6 / 19.4, other.computePlottingPosition(10, 19), 1e-12);
        PlottingPositions copy = new PlottingPositions(other);
        assertEquals(0.2, copy.getB());
        assertEquals(19.4, copy.getDivisor(19), 1e-12);
        // Choosing a named position resets b to that position's value.
        copy.setStandardPlottingPosition(StandardPlottingPosition.HAZEN);
        assertEquals(0.5, copy.getB());
    }

    @Test
    void rejectsBadParametersAndDivisor() {
        // a below 0, b above 1 and NaN are each rejected.
        for (double[] ab : new double[][] {{-0.1, 0}, {0, 1.1}, {Double.NaN, 0.5}}) {
            assertThrows(IllegalArgumentException.class, () -> PlottingPositions.computePlottingPosition(10, 9, ab[0], ab[1]));
        }
        // a = 1 and b = 0 are accepted at the edge: (10 - 1) / (9 + 1 - 1) = 1.
        assertEquals(1.0, PlottingPositions.computePlottingPosition(10, 9, 1.0, 0.0), 1e-12);
        // With observedMax 0 the divisor is 0 + 1 - 1 = 0, which is rejected.
        assertThrows(IllegalArgumentException.class,
            () -> new PlottingPositions(StandardPlottingPosition.HAZEN).computePlottingPosition(5, 0));
    }
}
