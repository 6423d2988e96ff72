/*
 * Tests two logging helpers against java.util.logging. The test expects MarkingClassLogger to give
 * a message to the calling class's logger when that logger takes its level, and otherwise to the
 * marking class's logger. OutputStreamLogger is expected to turn each printed line into an INFO
 * record sited at the printing method. capture attaches a RecordingHandler to one logger and
 * remembers both, and removeHandlers undoes these changes after each test.
 */
package rma.util.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import rma.util.RecordingHandler;

class LoggingTest {
    /** The marking class of the marking logger. */
    static class Marker {
    }

    private final List<Logger> loggers = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** Collects the records of one java.util.logging logger at the given level. */
    private List<LogRecord> capture(Class<?> c, Level level) {
        RecordingHandler handler = new RecordingHandler();
        // Nested class names use '$', and the logger is named with '.' in its place, so Marker's
        // logger ends in LoggingTest.Marker.
        Logger logger = Logger.getLogger(c.getName().replace('$', '.'));
        logger.setLevel(level);
        // Parent handlers are cut off so that records reach only this handler and not the console.
        logger.setUseParentHandlers(false);
        logger.addHandler(handler);
        loggers.add(logger);
        handlers.add(handler);
        return handler.records;
    }

    @AfterEach
    void removeHandlers() {
        for (int i = 0; i < loggers.size(); i++) {
            loggers.get(i).removeHandler(handlers.get(i));
            // A null level makes the logger inherit its parent's level again.
            loggers.get(i).setLevel(null);
            loggers.get(i).setUseParentHandlers(true);
        }
    }

    @Test
    void markingClassGetsOnlyWhatTheCallingClassDoesNotLog() {
        List<LogRecord> calling = capture(LoggingTest.class, Level.WARNING);
        List<LogRecord> marking = capture(Marker.class, Level.FINE);
        MarkingClassLogger logger = MarkingClassLogger.forMarkingClass(Marker.class);

        logger.atInfo().log("info %d", 1);
        assertEquals(0, calling.size());
        assertEquals(1, marking.size());
        assertEquals("info 1", marking.get(0).getMessage());

        logger.atWarning().log("warning");
        assertEquals(1, calling.size());
        assertEquals(1, marking.size());
    }

    @Test
    void printedLinesBecomeInfoRecordsSitedAtThePrintingCode() {
        List<LogRecord> records = capture(OutputStreamLogger.class, Level.INFO);
        PrintStream out = new PrintStream(new OutputStreamLogger());
        out.println("first line");
        out.print("second ");
        // print without a line end emits nothing yet. The record for "second line" appears only
        // once println ends the line.
        assertEquals(1, records.size());
        out.println("line");
        assertEquals(2, records.size());
        LogRecord record = records.get(0);
        assertEquals(Level.INFO, record.getLevel());
        assertEquals("first line", record.getMessage());
        assertEquals(LoggingTest.class.getName(), record.getSourceClassName());
        assertEquals("printedLinesBecomeInfoRecordsSitedAtThePrintingCode", record.getSourceMethodName());
        assertEquals("second line", records.get(1).getMessage());
        // Non-ASCII characters written through the PrintStream must arrive intact in the record.
        out.println("Grüße €");
        assertEquals("Grüße €", records.get(2).getMessage());
    }
}
