package BrivoZo;

/**
 * Unchecked error of the library parts, with an optional numeric code.
 */
public class CoreException extends RuntimeException {
    private int code;

    public CoreException(String message) {
        super(message);
    }

    public CoreException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
