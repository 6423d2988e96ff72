package rma.util.debug;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * A RepaintManager that checks the calling thread wherever Swing queues repaint and
 * revalidation work, and reports each such call made off the event dispatch thread.
 */
public class CheckThreadViolationRepaintManager extends RepaintManager {
    /** When false, only components that are showing are checked. */
    private final boolean all;

    /**
     * Checks every component, showing or not.
     */
    public CheckThreadViolationRepaintManager() {
        this(true);
    }

    /**
     * @param all true to check every component, false to check only those that are showing
     */
    public CheckThreadViolationRepaintManager(boolean all) {
        this.all = all;
    }

    @Override
    public synchronized void addInvalidComponent(JComponent component) {
        checkThreadViolations(component);
        super.addInvalidComponent(component);
    }

    @Override
    public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
        checkThreadViolations(component);
        super.addDirtyRegion(component, x, y, w, h);
    }

    private void checkThreadViolations(JComponent c) {
        if (!SwingUtilities.isEventDispatchThread() && (all || c.isShowing())) {
            reportEdtViolation(c, Thread.currentThread().getStackTrace());
        }
    }

    /**
     * Called with the component and the violating call's stack for each call made off the event
     * dispatch thread. Prints an EdtViolationException carrying that stack to System.err;
     * subclasses report it in other ways.
     */
    void reportEdtViolation(JComponent component, StackTraceElement[] stackTrace) {
        EdtViolationException e = new EdtViolationException("EDT violation on " + component.getClass().getName());
        e.setStackTrace(stackTrace);
        e.printStackTrace();
    }
}
