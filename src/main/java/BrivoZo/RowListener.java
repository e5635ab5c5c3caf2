package BrivoZo;

/**
 * Receives the rows a {@link PageLoader} reads, one call per row; the row is the current row of
 * the RequestParams passed.
 */
public interface RowListener {
    void onRow(RequestParams rp) throws ProcessException;
}
