/*
 * Joins two Flogger backends under the primary's logger name: a level is loggable if either
 * backend accepts it, and each record, or each error raised while logging one, goes to the
 * secondary backend only when the secondary accepts that level and the primary does not, otherwise
 * to the primary.
 */
package rma.util.logging;

import com.google.common.flogger.backend.LogData;
import com.google.common.flogger.backend.LoggerBackend;

import java.util.logging.Level;

public class MarkingClassLoggerBackendWrapper
    extends LoggerBackend {

    private LoggerBackend primaryBackend;
    private LoggerBackend secondaryBackend;

    public MarkingClassLoggerBackendWrapper(LoggerBackend primary, LoggerBackend secondary) {
        primaryBackend = primary;
        secondaryBackend = secondary;
    }

    @Override
    public String getLoggerName() {
        return primaryBackend.getLoggerName();
    }

    @Override
    public boolean isLoggable(Level level) {
        return primaryBackend.isLoggable(level) || secondaryBackend.isLoggable(level);
    }

    @Override
    public void log(LogData logData) {
        Level level = logData.getLevel();
        // Example: primary enabled from WARNING, secondary from FINE; an INFO record goes to the
        // secondary, while a WARNING record goes to the primary even though both accept it.
        if (secondaryBackend.isLoggable(level) && !primaryBackend.isLoggable(level))
            secondaryBackend.log(logData);
        else
            primaryBackend.log(logData);
    }

    @Override
    public void handleError(RuntimeException error, LogData badData) {
        Level level = badData.getLevel();
        if (secondaryBackend.isLoggable(level) && !primaryBackend.isLoggable(level))
            secondaryBackend.handleError(error, badData);
        else
            primaryBackend.handleError(error, badData);
    }
}
