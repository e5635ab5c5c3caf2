package BrivoZo;

/**
 * A failure of a connector operation, raised by the named source.
 */
public class ConnectorException extends ProcessingException {
    public ConnectorException(String source, String message) {
        super(source, message);
    }

    protected ConnectorException(String source, String message, Throwable cause) {
        super(source, message, cause);
    }
}
