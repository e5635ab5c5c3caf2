/*
 * Lets callers iterate the select list's expressions as columns of type T.
 */
package BrivoZo;

import java.util.Iterator;
import java.util.List;

/**
 * The select list.
 */
public class ColumnList<T extends Column> extends ExpressionList implements Iterable<T> {
    public ColumnList(List<T> columns) {
        super(columns);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<T> iterator() {
        // The cast is unchecked and relies on args holding only T items, as the constructor's
        // List<T> supplies.
        return (Iterator<T>) (Iterator<?>) args.iterator();
    }
}
