/*
 * Tests the shared input verifiers of the decimal and integer fields. Each field installs a
 * singleton verifier, whose verify checks the text against the field's bounds and empty rule and
 * reports a failure through the field's errorMsg. The test subclasses keep that message so it can
 * be asserted.
 */
package rma.swing.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.InputVerifier;

import org.junit.jupiter.api.Test;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;

class VerifiersTest {
    /** Keeps the message the verifier raises instead of queueing a dialog. */
    static class Decimal extends RmaJDecimalField {
        String msg;
        public void errorMsg(String m) { msg = m; }
    }

    /**
     * Records the integer verifier's message in the same way as Decimal.
     */
    static class Int extends RmaJIntegerField {
        String msg;
        public void errorMsg(String m) { msg = m; }
    }

    @Test
    void decimalFieldIsCheckedAgainstItsBoundsWhenLeft() {
        Decimal f = new Decimal();
        f.setMinValue(0);
        f.setMaxValue(100);
        InputVerifier v = f.getInputVerifier();
        assertSame(RmaDecimalVerifier.getVerifier(), v);
        // The field's document refuses text beyond the maximum, so "150" leaves the field empty.
        f.setText("150");
        assertEquals("", f.getText());
        f.setText("42.5");
        assertTrue(v.verify(f));
        f.setText("-5");
        assertFalse(v.verify(f));
        // The message allows empty text because the field accepts it by default.
        assertEquals("Value may be empty or must not be less than 0.0", f.msg);
        // The verifier stays installed after a failure.
        assertSame(v, f.getInputVerifier());
        f.setText("");
        assertTrue(v.verify(f));
        f.setEmptyOk(false);
        f.setMinValue(1);
        assertFalse(v.verify(f));
        // With empty text refused, both failures are listed, one per line.
        assertEquals("Field cannot be empty\nValue must not be less than 1.0", f.msg);
        f.setText("80");
        f.setMaxValue(50);
        assertFalse(v.verify(f));
        assertEquals("Value must not exceed 50.0", f.msg);
        // a document set after the bounds gets them when the field is checked
        f.setDocument(new DecimalNumberDocument());
        // verify pushes the field's bounds into the new document, so "600" is refused against the
        // maximum of 50.
        v.verify(f);
        f.setText("600");
        assertEquals("", f.getText());
    }

    @Test
    void integerFieldIsCheckedAgainstItsBounds() {
        Int f = new Int();
        f.setName("Count");
        f.setMinValue(1);
        f.setMaxValue(10);
        RmaIntegerVerifier v = RmaIntegerVerifier.getVerifier();
        assertSame(v, f.getInputVerifier());
        // Empty text passes by default.
        assertTrue(v.verify(f));
        f.setText("0");
        assertFalse(v.verify(f));
        // The message starts with the field's name.
        assertEquals("Count Value must be at least 1 or empty", f.msg);
        f.setText("");
        f.setEmptyOk(false);
        assertFalse(v.verify(f));
        assertEquals("Count Value must be at least 1", f.msg);
        f.setText("11");
        f.msg = null;
        // verify with false reports nothing: it returns false without calling errorMsg.
        assertFalse(v.verify(f, false));
        assertNull(f.msg);
        f.setText("10");
        assertTrue(v.verify(f));
        // A decimal field is not an integer field, so it fails.
        assertFalse(v.verify(new RmaJDecimalField()));
        // text that is no whole number passes only as empty text the field allows
        f.setMinValue(-5);
        f.setMaxValue(5);
        f.setText("");
        assertFalse(v.verify(f, false));
        f.setText("abc");
        assertFalse(v.verify(f, false));
        f.setText("");
        f.setEmptyOk(true);
        assertTrue(v.verify(f, false));
    }
}
