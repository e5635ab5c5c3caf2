package BrivoZo;

/**
 * Checked error of a TranslationEngine.
 */
class CodecException extends Exception {

    CodecException(String message) {
        super(message);
    }
}
