package BrivoZo;

/**
 * Checked error of the cipher classes, with an optional numeric code.
 */
public class CryptoException extends Exception {
    private int code;

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
