package BrivoZo;

/**
 * Receives each row a generator commits.
 */
public interface RowHandler {
    void onRow(ColumnMetadata row) throws ProcessException;
}
