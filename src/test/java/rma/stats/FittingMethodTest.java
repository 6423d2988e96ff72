/*
 * Checks FittingMethod's display text and the abbreviation getShortName returns for each of the
 * three methods.
 */
package rma.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FittingMethodTest {
    @Test
    void displayAndShortNames() {
        assertEquals("Standard Product Moments", AbstractContDist.FittingMethod.ProductMoments.toString());
        assertEquals("(PM)", AbstractContDist.FittingMethod.getShortName(AbstractContDist.FittingMethod.ProductMoments));
        assertEquals("(LM)", AbstractContDist.FittingMethod.getShortName(AbstractContDist.FittingMethod.LinearMoments));
        assertEquals("(MLE)", AbstractContDist.FittingMethod.getShortName(AbstractContDist.FittingMethod.MaximumLikelihood));
    }
}
