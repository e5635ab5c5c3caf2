package BrivoZo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Expands a row whose multi-valued columns belong to expand groups into one row per combination
 * of the groups' values (the columns of one group move together), at most limit rows. Each row
 * gets its number from 1 in the index column, and, when an ID column is named, the number of the
 * source row from 1, counted across the pages of the request (a page has an indexer of its own).
 */
public class IdIndexer {
    private final String idColumn;
    private final String indexColumn;
    private final int limit;
    private final LinkedHashMap<String, List<String>> groups = new LinkedHashMap<String, List<String>>();

    public IdIndexer(String idColumn, String indexColumn, int limit) {
        this.idColumn = idColumn;
        this.indexColumn = indexColumn;
        this.limit = limit;
    }

    public void addExpandGroup(String column, String group) {
        groups.computeIfAbsent(group, g -> new ArrayList<String>()).add(column);
    }

    /** Expands the current row of p; each row goes to the handler, or is committed without one. */
    public void apply(RequestParams p, RowHandler handler) throws ProcessException {
        ColumnMetadata row = p.currentRow();
        ColumnMetadata source = row.copy();
        if (idColumn != null) {
            Integer last = (Integer) p.getAttribute("rows@" + idColumn);
            p.setAttribute("rows@" + idColumn, last == null ? 1 : last + 1);
            row.set(idColumn, String.valueOf(p.getAttribute("rows@" + idColumn)));
        }
        List<Integer> sizes = new ArrayList<Integer>();
        long total = 1;
        for (List<String> columns : groups.values()) {
            int size = 1;
            for (String c : columns)
                size = Math.max(size, source.count(c));
            sizes.add(size);
            total *= size;
        }
        for (int k = 0; k < Math.min(total, limit); k++) {
            int rest = k, g = 0;
            for (List<String> columns : groups.values()) {
                int size = sizes.get(g++);
                for (String c : columns)
                    row.set(c, source.getAt(c, rest % size));
                rest /= size;
            }
            row.set(indexColumn, String.valueOf(k + 1));
            if (handler != null)
                handler.onRow(row.copy());
            else
                p.commitRow();
        }
    }
}
