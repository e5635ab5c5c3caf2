package BrivoZo;

import java.util.Comparator;

/**
 * Orders the columns of a WQL data source: workdayID first, then workdayIDIndex when the index
 * column is on, then the other columns, then the prompt columns; each group by name, ignoring
 * case. The field pages arrive in any order, so this makes the column list the same every time.
 */
public class ColumnOrderComparator implements Comparator<ColumnMetadata> {
    private final boolean hasIndexColumn;

    public ColumnOrderComparator(boolean hasIndexColumn) {
        this.hasIndexColumn = hasIndexColumn;
    }

    @Override
    public int compare(ColumnMetadata a, ColumnMetadata b) {
        int r = rank(a) - rank(b);
        return r != 0 ? r : a.get("ColumnName").compareToIgnoreCase(b.get("ColumnName"));
    }

    private int rank(ColumnMetadata c) {
        String name = c.get("ColumnName");
        if (name.equalsIgnoreCase("workdayID"))
            return 0;
        if (hasIndexColumn && name.equalsIgnoreCase("workdayIDIndex"))
            return 1;
        return StringUtils.isEmpty(c.get("other:PromptName")) ? 2 : 3;
    }
}
