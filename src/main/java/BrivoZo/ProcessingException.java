package BrivoZo;

/**
 * A failure while processing a script or request, raised by the named source (a handler or
 * component, e.g. "rsb:item").
 */
public class ProcessingException extends Exception {
    private final String source;

    public ProcessingException(String source, String message) {
        this(source, source == null ? message : source + ": " + message, null);
    }

    /** The message is taken as it is. */
    protected ProcessingException(String source, String message, Throwable cause) {
        super(message, cause);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
