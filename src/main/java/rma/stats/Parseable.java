package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * An object that writes itself to, and reads itself back from, the library's line-based text format.
 */
public interface Parseable {
    /** Reads this object's lines from the reader, stopping after its end flag. */
    void read(BufferedReader reader);

    /** Writes this object's lines, begin and end flags included. */
    void write(BufferedWriter writer);
}
