package BrivoZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The row sink a {@link TableGenerator} runs with: the connection, the request's parameters
 * (schemaname, tablename, rows@next, ...; names compared without case), its attributes (the
 * parsed "query"), and the current row, which commitRow hands on as a copy. The current row is
 * not cleared by commitRow.
 */
public class RequestParams {
    private final ConnectionCore connection;
    private final Hashtable<String, String> parameters = new Hashtable<String, String>();
    private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
    private final ColumnMetadata current = new ColumnMetadata();
    private final List<ColumnMetadata> rows = new ArrayList<ColumnMetadata>();
    private RowHandler handler;

    public RequestParams(ConnectionCore connection) {
        this.connection = connection;
    }

    public ConnectionCore getConnection() {
        return connection;
    }

    /** The named parameter, or null. */
    public String getParameter(String name) {
        return parameters.get(name.toLowerCase());
    }

    /** Sets a parameter; null removes it. */
    public void setParameter(String name, String value) {
        if (value == null)
            parameters.remove(name.toLowerCase());
        else
            parameters.put(name.toLowerCase(), value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /** A new row that is not part of the output until copied into the current row. */
    public ColumnMetadata newColumn() {
        return new ColumnMetadata();
    }

    public ColumnMetadata currentRow() {
        return current;
    }

    /** Sets a value of the current row. */
    public void set(String name, String value) {
        current.set(name, value);
    }

    /** Hands a copy of the current row to the handler, or keeps it in getRows without one. */
    public void commitRow() throws ProcessException {
        if (handler != null)
            handler.onRow(current.copy());
        else
            rows.add(current.copy());
    }

    /** The rows committed while no handler was set. */
    public List<ColumnMetadata> getRows() {
        return rows;
    }

    public void setHandler(RowHandler handler) {
        this.handler = handler;
    }
}
