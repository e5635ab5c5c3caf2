package BrivoZo;

import java.sql.Types;

/**
 * A column as a describing generator wrote it: ColumnName, TableName, DataTypeName, IsKey,
 * Description, ColumnSize, NumericPrecision, NumericScale and any other:* properties.
 */
public class TaskParameter {
    private final ColumnMetadata row;

    public TaskParameter(ColumnMetadata row) {
        this.row = row;
    }

    public String getName() {
        return row.get("ColumnName");
    }

    public String getTableName() {
        return row.get("TableName");
    }

    /** The java.sql.Types code of the generator's DataTypeName (VARCHAR when unknown or none). */
    public int getDataType() {
        switch (StringUtils.valueOrDefault(row.get("DataTypeName"), "").toLowerCase()) {
        case "int": case "integer": case "short":
            return Types.INTEGER;
        case "long": case "bigint":
            return Types.BIGINT;
        case "decimal": case "numeric": case "money": case "currency":
            return Types.DECIMAL;
        case "double": case "float": case "real":
            return Types.DOUBLE;
        case "bool": case "boolean":
            return Types.BOOLEAN;
        case "date":
            return Types.DATE;
        case "datetime": case "timestamp":
            return Types.TIMESTAMP;
        case "time":
            return Types.TIME;
        default:
            return Types.VARCHAR;
        }
    }

    public boolean isPrimaryKey() {
        return "true".equalsIgnoreCase(row.get("IsKey"));
    }

    /** The column's secondary index definition (other:indexinfo), null when it has none. */
    public String getIndexInfo() {
        return row.get("other:indexinfo");
    }

    /** Any property of the row, e.g. "other:xpath"; null when missing. */
    public String getAttribute(String name) {
        return row.get(name);
    }
}
