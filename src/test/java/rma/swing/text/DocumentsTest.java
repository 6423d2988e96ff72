/*
 * Types text into the project's Document subclasses one insert at a time, as keystrokes would, and
 * checks which characters each document keeps. The second test shows DecimalNumberDocument
 * accepting partial numbers and refusing inserts that break its range.
 */
package rma.swing.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class DocumentsTest {
    /** Types each part at the end, as keystrokes do, and returns the text kept. */
    static String type(RmaDocument doc, String... parts) throws BadLocationException {
        for (String s : parts)
            doc.insertString(doc.getLength(), s, null);
        return doc.getText(0, doc.getLength());
    }

    @Test
    void documentsKeepOnlyWhatTheyAllow() throws Exception {
        RmaDocument up = new RmaDocument(5);
        up.setUppercase();
        // With a limit of 5, the insert "xyz" is cut to "xy" rather than refused, and "q" finds no
        // room.
        assertEquals("ABCXY", type(up, "abc", "xyz", "q"));
        RmaDocument low = new RmaDocument();
        low.setUppercase();
        low.setLowercase();
        // The later setLowercase wins over setUppercase.
        assertEquals("abc", type(low, "AbC"));
        assertEquals("ab", type(new AlphaDocument(), "a1 b."));
        // Slash, quote, backslash, apostrophe, backtick, the accented letter, tab and delete are
        // dropped, while space and tilde stay.
        assertEquals("ab c~d", type(new DssPathnamePartDocument(), "a/b\"\\ c'`~\u00e9\td\u007f"));
        // The text stops at 64 characters.
        assertEquals(64, type(new DssPathnamePartDocument(), "x".repeat(70)).length());
    }

    @Test
    void decimalDocumentTakesPartialNumbersInsideItsRange() throws Exception {
        assertEquals("-", type(new DecimalNumberDocument(), "-", "x"));
        // A "+" after "e" is refused here, while the next line takes "-"; comma grouping is
        // accepted.
        assertEquals("1.5e", type(new DecimalNumberDocument(), "1", ".", "5", "e", "+"));
        assertEquals("1,000.5e-3", type(new DecimalNumberDocument(), "1,000", "abc", ".5e", "-", "3"));
        DecimalNumberDocument d = new DecimalNumberDocument();
        d.setMin(0);
        d.setMax(100);
        // values shorter than the minimum's text pass until a point forces the range check
        assertEquals("-5", type(d, "-", "5", "0", "."));
        d.remove(0, d.getLength());
        // "150" and "15e2" would both exceed the maximum of 100, so those inserts are dropped.
        assertEquals("15", type(d, "1", "5", "0", "e2"));
    }
}
