package BrivoZo;

import java.util.List;

/**
 * Walks the rows of the property catalog: next moves to the following row, get reads a column.
 */
public class PropertyCursor {
    private final List<String[]> rows;
    private int index = -1;

    PropertyCursor(List<String[]> rows) {
        this.rows = rows;
    }

    /** Moves to the next row; false past the last. */
    public boolean next() {
        return ++index < rows.size();
    }

    /** Column i of the current row ("" for a column the row lacks). */
    public String get(int i) {
        String[] r = rows.get(index);
        return i < r.length ? r[i] : "";
    }

    /** Whether the current row is shown to users (column 7). */
    public boolean isVisible() {
        return "true".equalsIgnoreCase(get(7));
    }
}
