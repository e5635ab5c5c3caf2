package BrivoZo;

/**
 * A producer of rows for one request: lists tables, describes columns or runs a query, writing
 * its rows into the {@link RequestParams} it is given.
 */
public interface TableGenerator {
    void generate(RequestParams params) throws ProcessException;

    /** The generator's name for logs; may be empty. */
    String getName();
}
