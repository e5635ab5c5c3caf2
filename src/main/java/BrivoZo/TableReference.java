package BrivoZo;

/**
 * The table of the FROM clause, with its schema when one was given.
 */
public class TableReference {
    final String schema;
    private final String name;

    public TableReference(String schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** "schema.table", or the table name alone. */
    public String getFullName() {
        return schema == null ? name : schema + "." + name;
    }
}
