package BrivoZo;

/**
 * Unchecked wrapper of a checked cipher exception.
 */
public class CipherRuntimeException extends RuntimeException {
    public CipherRuntimeException(Throwable cause) {
        super(cause);
    }
}
