/*
 * Checks RegExpFileFilter through its command-line main and through its accept methods. The main
 * output is captured by swapping System.out, the patterns are matched against whole paths with and
 * without inversion, and the folder and description settings are tried on a real temporary folder.
 */
package rma.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegExpFileFilterTest {
    @TempDir
    File dir;

    /**
     * Runs main and returns what it printed; the finally restores the console even when main
     * throws, so later tests still print normally.
     */
    private String runMain(String... args) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            RegExpFileFilter.main(args);
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    void mainListsMatchingNamesOfAFolder() throws Exception {
        new File(dir, "a.log").createNewFile();
        new File(dir, "b.log").createNewFile();
        new File(dir, "c.txt").createNewFile();
        // Only the two .log names match, so the report counts 2 and leaves c.txt out.
        String out = runMain(dir.getPath(), ".*\\.log");
        assertTrue(out.contains("Found 2 matches"), out);
        assertTrue(out.contains("a.log") && out.contains("b.log") && !out.contains("c.txt"), out);
        // A folder that does not exist produces the no-match message rather than an exception.
        assertTrue(runMain(new File(dir, "missing").getPath()).contains("No matches"));
    }

    @Test
    void patternsMatchTheWholePathAndInvertRejectsMatches() {
        File log = new File("logs", "a.log");
        // The name-only pattern alone rejects logs/a.log (next assertion), so a pattern has to
        // match the whole path; the second pattern covers the folder part.
        RegExpFileFilter filter = new RegExpFileFilter(Arrays.asList("a\\.log", ".*/a\\.log"));
        assertTrue(filter.accept(log));
        assertFalse(new RegExpFileFilter(Collections.singletonList("a\\.log")).accept(log));
        assertFalse(filter.accept(new File("logs", "b.log")));
        // With inversion a match means rejection, so a.log is refused and a.txt let through.
        RegExpFileFilter inverted = new RegExpFileFilter(Collections.singletonList(".*\\.log"), true);
        assertFalse(inverted.accept(log));
        assertTrue(inverted.accept(new File("logs", "a.txt")));
        // With no patterns nothing matches, so the inverted filter accepts every file.
        assertTrue(new RegExpFileFilter(Collections.emptyList(), true).accept(log));
    }

    @Test
    void foldersAreAcceptedOnlyWhenAskedAndDescriptionIgnoresNull() {
        RegExpFileFilter filter = new RegExpFileFilter(Collections.singletonList(".*\\.log"));
        // The temporary folder's name does not end in .log, so it is refused until directories are
        // accepted.
        assertFalse(filter.accept(dir.getParentFile(), dir.getName()));
        filter.setAcceptDirectories(true);
        assertTrue(filter.accept(dir.getParentFile(), dir.getName()));
        filter.setDescription("Logs");
        // A null description is ignored and the earlier one is kept.
        filter.setDescription(null);
        assertEquals("Logs", filter.getDescription());
    }
}
