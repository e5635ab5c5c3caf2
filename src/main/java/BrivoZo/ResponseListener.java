package BrivoZo;

/**
 * Events of receiving an HTTP response: its code and headers, its body (onData type 1, in
 * pieces as it arrives; onCharacters once decoded), messages, and its end.
 */
public interface ResponseListener {
    void onResponseCode(int code);

    void onHeader(String name, String value);

    void onMessage(int code, String name, String value);

    void onData(int type, long offset, int len, byte[] buffer);

    void onCharacters(char[] chars, int start, int length) throws Exception;

    void onComplete(int code);
}
