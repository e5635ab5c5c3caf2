package BrivoZo;

/**
 * Checked error of the engine and the generators: where it arose (source) and what went wrong.
 * It is the connector's and the processing errors' kind too, so the methods that declare those
 * throw it.
 */
public class ProcessException extends ConnectorException {
    public ProcessException(String source, String message, Throwable cause) {
        super(source, message, cause);
    }
}
