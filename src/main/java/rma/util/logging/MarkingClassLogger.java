package rma.util.logging;

import com.google.common.flogger.AbstractLogger;
import com.google.common.flogger.LogContext;
import com.google.common.flogger.LoggingApi;
import com.google.common.flogger.backend.Platform;
import com.google.common.flogger.parser.DefaultPrintfMessageParser;
import com.google.common.flogger.parser.MessageParser;

import java.util.logging.Level;

/**
 * Creates a logger with two different identities: the logging class
 * and a marking class.
 * A message goes to the marking class's backend when only that backend
 * is enabled for its level, otherwise to the logging class's backend.
 */
public final class MarkingClassLogger
    extends AbstractLogger<MarkingClassLogger.Api> {

    public static MarkingClassLogger forMarkingClass(Class<?> clazz) {

        // The calling class is resolved once, at creation. Its backend becomes the primary and the
        // marking class's backend the secondary.
        String loggingClass = Platform.getCallerFinder().findLoggingClass(MarkingClassLogger.class);
        return new MarkingClassLogger(
                                        new MarkingClassLoggerBackendWrapper(
                                                Platform.getBackend(loggingClass),
                                                Platform.getBackend(clazz.getName())
                                        ));
    }

    /** A trivial logging API over Api to simplify general type checks. */
    interface HecLoggingApi<API extends HecLoggingApi<API>>
        extends LoggingApi<API> {
    }

    /** The final Api interface for logging. */
    public interface Api
        extends HecLoggingApi<Api> {
    }

    /** Final implementation of the simple logging API. */
    static final class Context
        extends LogContext<MarkingClassLogger, Api>
        implements Api {

        /**
         * A new Context is created for every enabled log statement and holds the logger it reports
         * to.
         */
        final MarkingClassLogger logger;

        private Context(MarkingClassLogger logger, Level level, boolean wasForced) {
            super(level, wasForced);
            this.logger = logger;
        }

        @Override
        protected MarkingClassLogger getLogger() {
            return logger;
        }

        @Override
        protected Api api() {
            return this;
        }

        @Override
        protected Api noOp() {
            // All disabled statements share the single no-op instance.
            return noOpApi;
        }

        /**
         * Messages are parsed as printf-style format strings.
         */
        protected MessageParser getMessageParser() {
            return DefaultPrintfMessageParser.getInstance();
        }
    }

    /* No-op logging API that does nothing. */
    static final class NoOp
        extends LoggingApi.NoOp<Api>
        implements Api {

        /**
         * The private constructor keeps the shared noOpApi the only instance.
         */
        private NoOp() {
        }
    }

    // Only add a static no-op API instance in this concrete logger.
    static final NoOp noOpApi = new NoOp();

    private MarkingClassLogger(final MarkingClassLoggerBackendWrapper backend) {
        super(backend);
    }

    @Override
    public Api at(Level level) {
        // The wrapper backend reports a level as loggable if either the primary or the marking
        // backend enables it.
        boolean isLoggable = isLoggable(level);
        boolean wasForced = Platform.shouldForceLogging(getName(), level, isLoggable);
        // The shared no-op is returned unless some backend enables the level or logging is forced,
        // so disabled calls allocate nothing.
        return (!isLoggable && !wasForced)
            ? noOpApi
            : new Context(this, level, wasForced);
    }
}
