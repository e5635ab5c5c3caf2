package BrivoZo;

import java.util.ArrayList;

/**
 * The generated key columns of a report whose repeated child elements are expanded into rows
 * (IncludeChildTableAggregates): RowID counts the report's entries and IDIndex the rows one entry
 * gives.
 */
final class AggregateColumns {
    private AggregateColumns() {
    }

    static void addDefaultColumns(RequestParams params, ArrayList<ColumnMetadata> columns) {
        add(params, columns, "RowID", "Generated column that counts the report's entries");
        add(params, columns, "IDIndex", "Generated column that counts the rows made from one entry's repeated elements");
    }

    private static void add(RequestParams params, ArrayList<ColumnMetadata> columns, String name, String description) {
        ColumnMetadata column = params.newColumn();
        column.set("ColumnName", name);
        column.set("DataTypeName", "int");
        column.set("IsKey", "true");
        column.set("Description", description);
        column.set("other:IsAggregate", "false");
        columns.add(column);
    }
}
