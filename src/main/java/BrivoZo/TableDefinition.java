package BrivoZo;

/**
 * A table as a listing generator wrote it: TableName, BaseSchemaName, BaseCatalogName, TableType,
 * Description and any other:* properties.
 */
public class TableDefinition {
    private final ColumnMetadata row;

    public TableDefinition(ColumnMetadata row) {
        this.row = row;
    }

    public String getTableName() {
        return row.get("TableName");
    }

    public String getSchema() {
        return row.get("BaseSchemaName");
    }

    public String getCatalog() {
        return row.get("BaseCatalogName");
    }

    /** Any property of the row, e.g. "other:requesttype"; null when missing. */
    public String getProperty(String name) {
        return row.get(name);
    }
}
