package rma.util.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

import sun.awt.AppContext;

/**
 * Install as a RepaintManager to record EDT threading violations
 * in log.
 */
public class LogViolationRepaintManager
    extends CheckThreadViolationRepaintManager
{
    private static final Logger logger =
        Logger.getLogger(LogViolationRepaintManager.class.getName());

    /**
     * System property for indicating whether the LogViolationRepaintManager
     * should be installed or not.
     */
    public static final String PROP = "LogEDT";

    /** The RepaintManager that was current before this one was installed. */
    private static RepaintManager previousRepaintManager;

    /**
     * Returns null both when the AppContext holds no RepaintManager and when the lookup throws, so
     * callers treat "none" and "unavailable" alike.
     */
    private static RepaintManager getAppContextRepaintManager() {
        try {
            final Object rm = AppContext.getAppContext().get(
                                  RepaintManager.class
                              );

            if (!(rm instanceof RepaintManager)) {
                return null;
            }

            return (RepaintManager)rm;
        } catch(final RuntimeException re) {
            return null;
        }
    }

    private static LogViolationRepaintManager installNewManager() {
        final LogViolationRepaintManager rm = new LogViolationRepaintManager();

        // The previous manager must be read before setCurrentManager replaces it; otherwise
        // uninstall would restore this manager itself.
        previousRepaintManager = getAppContextRepaintManager();
        setCurrentManager(rm);

        return rm;
    }

    /**
     * Install the LogViolationRepaintManager.
     *
     * @return Returns the current RepaintManager if it already is a
     *         LogViolationRepaintManager, otherwise the newly installed one.
     */
    public static LogViolationRepaintManager install() {
        final RepaintManager old = getAppContextRepaintManager();

        try {
            // Installing twice is idempotent. The existing instance is returned and
            // previousRepaintManager is untouched, so uninstall still restores the original
            // manager.
            if (old instanceof LogViolationRepaintManager) {
                return (LogViolationRepaintManager)old;
            } else {
                return installNewManager();
            }
        } catch(final RuntimeException re) {
            throw unwrapException(re);
        }
    }

    /**
     * Possibly install the LogViolationRepaintManager.
     * This method checks the system property
     * <code>LogEDT</code> to see if this RepaintManager should
     * be installed or not.
     *
     * @return Returns true if the property is set and the
     *         LogViolationRepaintManager was installed.
     */
    public static Boolean possiblyInstall() {
        // True only when the system property is set to "true", ignoring case. An unset property
        // means nothing is installed.
        final boolean logEDT = Boolean.getBoolean(PROP);

        try {
            if (logEDT) {
                install();
            }
        } catch(final RuntimeException re) {
            throw unwrapException(re);
        }

        // Reports the property value, which is true even when an instance was already installed.
        return logEDT;
    }

    /**
     * Restores the RepaintManager that was current before installation.
     *
     * @return Returns the previous RepaintManager, or null if there is none.
     */
    public static RepaintManager uninstall() {
        final RepaintManager rm = previousRepaintManager;

        try {
            // The saved manager is cleared after restoring, so a second uninstall returns null and
            // changes nothing.
            if (null != rm) {
                setCurrentManager(rm);
                previousRepaintManager = null;
            }

            return rm;
        } catch (final RuntimeException re) {
            throw unwrapException(re);
        }
    }

    public LogViolationRepaintManager() {
        super();
    }

    public LogViolationRepaintManager(final boolean all) {
        super(all);
    }

    /**
     * Called when a violation has been found.  Logs a warning with
     * the stack trace that caused it.
     *
     * @param component the Component which has been a victim of a threading violation
     * @param stackTrace the stack trace which caused the threading violation to occur
     **/
    @Override
    void reportEdtViolation(final JComponent component, final StackTraceElement[] stackTrace)
    {
        // This exception is never thrown. It only carries the violating stack so that the log
        // entry shows where the access happened.
        final EdtViolationException e = new EdtViolationException("This is not an uncaught exception, it is the cause of the EDT violation.");
        e.setStackTrace(stackTrace);

        logger.log(Level.WARNING, "Thread "+Thread.currentThread().getName()+ " is improperly accessing UI components.", e);
    }

    /**
     * Returns its argument unchanged, so exceptions are rethrown as they were caught.
     */
    private static RuntimeException unwrapException(final RuntimeException e) {
        return e;
    }
}
