package BrivoZo;

/**
 * Receives each record a {@link ResponseParser} has read into the current row of the request.
 */
public interface ListenerBase {
    void applyResponseFields(RequestParams p) throws ProcessException;
}
