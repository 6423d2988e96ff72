/*
 * Small stand-in for an outside package that cannot be had here, written from this project's calls.
 */
package hec.hecmath.computation;

/**
 * Checked exception raised when a computation cannot be completed.
 */
public class ComputationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ComputationException(String message, Throwable cause) {
        super(message, cause);
    }
}
