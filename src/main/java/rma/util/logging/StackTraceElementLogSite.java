/*
 * Wraps a StackTraceElement as a Flogger LogSite, so a log record can carry a call site found at
 * run time; each getter reads straight from the wrapped frame.
 */
package rma.util.logging;

import com.google.common.flogger.LogSite;

public class StackTraceElementLogSite
    extends LogSite {

    private final StackTraceElement _stackTraceElement;

    public StackTraceElementLogSite(StackTraceElement stackTraceElement) {
        _stackTraceElement = stackTraceElement;
    }

    public String getClassName() {
        return _stackTraceElement.getClassName();
    }

    public String getMethodName() {
        return _stackTraceElement.getMethodName();
    }

    /**
     * Negative when the frame carries no line number.
     */
    public int getLineNumber() {
        return _stackTraceElement.getLineNumber();
    }

    public String getFileName() {
        return _stackTraceElement.getFileName();
    }

    /**
     * A null frame yields a null site, not a wrapper.
     */
    public static StackTraceElementLogSite of(StackTraceElement stackTraceElement) {
        if (stackTraceElement == null)
            return null;
        return new StackTraceElementLogSite(stackTraceElement);
    }
}
