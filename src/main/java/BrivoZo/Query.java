package BrivoZo;

/**
 * A query as the driver runs it: its SQL text and the parsed statement.
 */
public class Query {
    private final String key;
    private final SelectStatement statement;

    /** Parses {@code sql}; a syntax error throws a CoreException giving its position. */
    public Query(String sql) {
        this.key = sql;
        this.statement = SqlParser.parse(sql);
    }

    /** The SQL text, which identifies the query among those of a connection. */
    public String getKey() {
        return key;
    }

    public SelectStatement getStatement() {
        return statement;
    }
}
