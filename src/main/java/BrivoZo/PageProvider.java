package BrivoZo;

import java.util.Hashtable;
import java.util.List;

/**
 * Delivers the rows of one source (a {@link TableGenerator} or SQL text) for a connection: open
 * prepares, fetchRows returns the rows.
 */
abstract class PageProvider {
    protected final ConnectionCore connection;
    protected final RequestParams params;
    protected final Object source;
    protected final Hashtable arguments;

    PageProvider(ConnectionCore connection, RequestParams params, Object source, Hashtable arguments) {
        this.connection = connection;
        this.params = params;
        this.source = source;
        this.arguments = arguments;
    }

    /** The connection's numeric options. */
    protected ConnectionCore getOptions() {
        return connection;
    }

    public abstract void open() throws Exception;

    public abstract List<ColumnMetadata> fetchRows() throws ProcessException;
}
