package BrivoZo;

/**
 * Error of a symmetric cipher operation, such as a missing or malformed tag.
 */
public class SymmetricCipherException extends CryptoException {
    public SymmetricCipherException(String message) {
        super(message);
    }

    public SymmetricCipherException(int code, String message) {
        super(code, message);
    }
}
