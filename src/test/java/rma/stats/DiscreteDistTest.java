/*
 * Checks that a DiscreteDist whose weighted singletons hold distributions, one of them a nested
 * DiscreteDist, is written and read back intact. It also checks that read consumes exactly what
 * write produced.
 */
package rma.stats;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class DiscreteDistTest {
    @Test
    void entryWithDistributionValueIsWrittenAndReadBack() throws Exception {
        DiscreteDist dist = new DiscreteDist();
        dist.add(0.25, new NormalB17BDist(5, 2));
        DiscreteDist inner = new DiscreteDist();
        inner.add(3, new NormalB17BDist(-1, 0.5));
        dist.add(0.75, inner);
        StringWriter text = new StringWriter();
        BufferedWriter writer = new BufferedWriter(text);
        dist.write(writer);
        // A line after the written block lets the test check that read stops at its end flag and
        // leaves this line unread.
        writer.write("After");
        writer.close();

        BufferedReader reader = new BufferedReader(new StringReader(text.toString()));
        DiscreteDist read = new DiscreteDist();
        // The target starts with a singleton of its own, yet after reading only the two written
        // entries remain.
        read.add(1, new NormalB17BDist());
        read.read(reader);
        assertEquals("After", reader.readLine(), "stops after its end flag");
        assertEquals(2, read.getSingletons().size());
        DiscreteDist.Singleton first = read.getSingletons().get(0);
        assertEquals(0.25, first.getWeight());
        NormalB17BDist normal = (NormalB17BDist) first.getValue();
        assertEquals(5, normal.getMean());
        assertEquals(2, normal.getStdv());
        DiscreteDist.Singleton second = read.getSingletons().get(1);
        assertEquals(0.75, second.getWeight());
        DiscreteDist.Singleton nested = ((DiscreteDist) second.getValue()).getSingletons().get(0);
        // The nested weight 3 comes back as written, not scaled.
        assertEquals(3, nested.getWeight());
        assertEquals(-1, ((NormalB17BDist) nested.getValue()).getMean());
    }
}
