package BrivoZo;

/**
 * A restriction of a metadata query: the named result column must equal the value.
 */
public class Filter extends TaskParameter {
    public Filter(String column, String value) {
        super(row(column, value));
    }

    private static ColumnMetadata row(String column, String value) {
        ColumnMetadata r = new ColumnMetadata();
        r.set("ColumnName", column);
        r.set("Value", value);
        return r;
    }
}
