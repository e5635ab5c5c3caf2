package BrivoZo;

/**
 * Checked error of the engine and the generators: where it arose (source) and what went wrong.
 */
public class ProcessException extends Exception {
    private final String source;

    public ProcessException(String source, String message, Throwable cause) {
        super(message, cause);
        this.source = source;
    }

    /** The part that raised the error, e.g. "Workday". */
    public String getSource() {
        return source;
    }
}
