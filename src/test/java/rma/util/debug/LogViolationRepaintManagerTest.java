/*
 * Tests that LogViolationRepaintManager installs only when the system property PROP is set. Once
 * installed, it logs a WARNING with a stack trace when a component repaints off the event thread,
 * and uninstall restores the previous RepaintManager. A RecordingHandler on the class's logger
 * captures the records. The finally block clears the property, detaches the handler and reinstates
 * the earlier manager for later tests.
 */
package rma.util.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.RepaintManager;

import org.junit.jupiter.api.Test;

import rma.util.RecordingHandler;

class LogViolationRepaintManagerTest {
    @Test
    void installedManagerLogsRepaintOffTheEventThreadAndUninstallRestores() {
        JLabel label = new JLabel("x");
        RepaintManager previous = RepaintManager.currentManager(label);
        RecordingHandler handler = new RecordingHandler();
        List<LogRecord> records = handler.records;
        Logger logger = Logger.getLogger(LogViolationRepaintManager.class.getName());
        logger.addHandler(handler);
        try {
            System.clearProperty(LogViolationRepaintManager.PROP);
            assertFalse(LogViolationRepaintManager.possiblyInstall());
            assertSame(previous, RepaintManager.currentManager(label));

            System.setProperty(LogViolationRepaintManager.PROP, "true");
            assertTrue(LogViolationRepaintManager.possiblyInstall());
            RepaintManager installed = RepaintManager.currentManager(label);
            assertTrue(installed instanceof LogViolationRepaintManager);
            // A second install returns the manager already in place, not a new one.
            assertSame(installed, LogViolationRepaintManager.install());

            // The test runs on the JUnit thread, not the Swing event thread, so this repaint
            // counts as a violation.
            label.repaint();
            assertEquals(1, records.size());
            assertEquals(Level.WARNING, records.get(0).getLevel());
            boolean fromTest = false;
            for (StackTraceElement frame : records.get(0).getThrown().getStackTrace()) {
                // The stack of the logged throwable must include this test method, tying the
                // warning to the code that called repaint.
                fromTest |= frame.getMethodName().startsWith("installedManager");
            }
            assertTrue(fromTest);

            assertSame(previous, LogViolationRepaintManager.uninstall());
            assertSame(previous, RepaintManager.currentManager(label));
        } finally {
            System.clearProperty(LogViolationRepaintManager.PROP);
            logger.removeHandler(handler);
            RepaintManager.setCurrentManager(previous);
        }
    }
}
