/*
 * Turns bytes written to an output stream into Flogger info messages, one per line. Bytes build up
 * in a buffer until it ends with the platform line separator; the separator is then cut off, the
 * line is logged with a log site found on the current stack, and the buffer is replaced. Text
 * after the last separator stays buffered. Write and the buffer helpers synchronize on the
 * instance, so the append, check and reset for one byte run as a unit.
 */
package rma.util.logging;

import com.google.common.flogger.FluentLogger;
import com.google.common.flogger.LogSite;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public final class OutputStreamLogger
    extends OutputStream {

    private final static FluentLogger logger = FluentLogger.forEnclosingClass();
    private final static String lineSeparator = System.lineSeparator();
    private final static int lineSeparatorLength = lineSeparator.length();

    private StringBuilder buffer = new StringBuilder();
    private final Class<?> callerClass;

    public OutputStreamLogger() {
        // With PrintStream as the caller class, the log site becomes the code that called into a
        // PrintStream wrapping this stream.
        this(PrintStream.class);
    }

    private OutputStreamLogger(Class<?> callerClass) {
        this.callerClass = callerClass;
    }

    @Override
    public synchronized void write(int character) {

        // Each byte is kept as one char, its ISO-8859-1 reading; a completed line is decoded in the
        // platform charset, the one a PrintStream encodes with by default.
        char c = (char) (character & 0xFF);
        buffer.append(c);

        // Only the separator's last char starts the full suffix check; for a two-char separator
        // such as CR LF, only the LF does. A match also deletes the separator from the buffer, so
        // the logged line has no line ending.
        if (c == lineSeparator.charAt(lineSeparatorLength - 1) && endsWithLineSeparator()) {
            logger.atInfo().withInjectedLogSite(findLogSite()).log(new String(buffer.toString().getBytes(StandardCharsets.ISO_8859_1)));
            resetBuffer();
        }

    }

    private synchronized void resetBuffer() {
        buffer = new StringBuilder();
    }

    private synchronized boolean endsWithLineSeparator() {
        boolean lineSeparatorEquals = true;
        int bufferLength = buffer.length();
        int i = 0;
        while (i < lineSeparatorLength && lineSeparatorEquals) {
            // For a separator of length 2 and a buffer of length 5, i=0 checks index 3 and i=1
            // checks index 4; a buffer shorter than the separator gives a negative index and
            // fails.
            int bufferIndex = bufferLength - (lineSeparatorLength - i);
            if (bufferIndex < 0 || bufferIndex >= bufferLength)
                lineSeparatorEquals = false;
            else if (lineSeparator.charAt(i) != buffer.charAt(bufferIndex))
                lineSeparatorEquals = false;
            i++;
        }
        if (lineSeparatorEquals)
            removeLineSeparator(bufferLength);
        return lineSeparatorEquals;
    }

    private synchronized void removeLineSeparator(int bufferLength) {
        // Runs only after a full match, so startIndex is never negative.
        int startIndex = bufferLength - lineSeparatorLength;
        buffer.delete(startIndex, bufferLength);
    }

    // Uses the outermost frame after the last call from callerClass as the log site
    private LogSite findLogSite() {
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        StackTraceElement caller = null;
        // Scans from the outermost frame inward and stops at the first frame of callerClass.
        for (int i = frames.length - 1; i >= 0; --i) {
            StackTraceElement frame = frames[i];
            if (frame.getClassName().equals(callerClass.getName()))
                break;
            caller = frame;
        }
        // If the outermost frame belongs to callerClass, caller stays null and the third frame
        // from the outer end is used instead; if no frame matches, caller ends as the innermost
        // frame.
        if (caller == null)
            caller = frames[frames.length - 3];

        return StackTraceElementLogSite.of(caller);
    }

}
