package rma.util.debug;

/**
 * A runtime exception specific to EDT errors for when 
 * {@link CheckThreadViolationRepaintManager} is used to 
 * check for EDT violations but not to throw the exception
 * that caused it.
 */
public class EdtViolationException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    /**
     * Only the message is set here; the reporter overwrites the stack trace with the violating
     * call path.
     */
    public EdtViolationException(String message) {
        super(message);
    }
    
}
