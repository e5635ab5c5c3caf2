package BrivoZo;

/**
 * Told by a {@link PageIterator} each time its generator has delivered a page.
 */
public interface PageListener {
    /** page counts from 1; rows is how many rows that page gave. */
    void onPage(int page, int rows) throws ProcessException;
}
