package BrivoZo;

/**
 * Unchecked carrier of a CodecException.
 */
public class CodecRuntimeException extends RuntimeException {

    CodecRuntimeException(CodecException cause) {
        super(cause);
    }
}
