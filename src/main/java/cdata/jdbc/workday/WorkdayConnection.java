/*
 * Adapts a ConnectionCore to JDBC: the statement and metadata factories hand this object to
 * WorkdayStatement, WorkdayPreparedStatement and WorkdayDatabaseMetaData, which reach the core
 * through the package-private core field. Most methods call check first, so they throw once close
 * has run, and close shuts the core only once. Transactions, savepoints, callable statements,
 * generated keys, LOBs and updatable or sensitive cursors are refused with
 * SQLFeatureNotSupportedException. Settings JDBC lets a driver ignore, such as read-only and
 * catalog, are accepted silently. The caller sets the driver and URL after construction, and
 * WorkdayDatabaseMetaData reads them back.
 */
package cdata.jdbc.workday;

import BrivoZo.ConnectionCore;
import BrivoZo.ConnectionOption;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A JDBC connection over a {@link ConnectionCore}. It only reads: auto-commit is always on, there
 * are no transactions, and statements run SELECT.
 */
public class WorkdayConnection implements Connection {
    /**
     * Package-private so WorkdayDatabaseMetaData can read catalog, schemas, tables and columns
     * straight from it; close and abort both close it.
     */
    final ConnectionCore core;
    private Driver driver;
    private String url, schema;
    private boolean closed;
    private SQLWarning warnings;
    private final Properties clientInfo = new Properties();

    public WorkdayConnection(ConnectionCore core) {
        this.core = core;
        String[] schemas = core.getSchemas();
        // A schema is preset only when the core offers exactly one; with none or several,
        // getSchema returns null until setSchema is called.
        schema = schemas.length == 1 ? schemas[0] : null;
    }

    /** The driver that opened this connection; the properties it was given are in the core. */
    public void setDriver(Driver driver, Properties info) {
        this.driver = driver;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    String getUrl() {
        return url;
    }

    Driver getDriver() {
        return driver;
    }

    /**
     * Called first by most methods, so each of those calls throws once close has run; nothing
     * reopens a closed connection.
     */
    void check() throws SQLException {
        if (closed)
            throw new SQLException("The connection is closed.");
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw unsupported(...) and
     * the compiler sees the method end there.
     */
    private static SQLFeatureNotSupportedException unsupported(String what) {
        return new SQLFeatureNotSupportedException(what + " is not supported by this read-only driver.");
    }

    @Override public Statement createStatement() throws SQLException { check(); return new WorkdayStatement(this); }
    @Override public PreparedStatement prepareStatement(String sql) throws SQLException { check(); return new WorkdayPreparedStatement(this, sql); }
    @Override public CallableStatement prepareCall(String sql) throws SQLException { throw unsupported("prepareCall"); }
    /**
     * Returns the SQL unchanged, with no escape translation, and works even after close.
     */
    @Override public String nativeSQL(String sql) { return sql; }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        check();
        // setAutoCommit(true) is accepted as a no-op, since auto-commit is the only mode.
        if (!autoCommit)
            throw unsupported("Turning auto-commit off");
    }

    @Override public boolean getAutoCommit() throws SQLException { check(); return true; }
    /**
     * On an open connection commit and rollback always throw, as JDBC requires while auto-commit
     * is on; on a closed one check throws first.
     */
    @Override public void commit() throws SQLException { check(); throw new SQLException("commit: auto-commit is on."); }
    @Override public void rollback() throws SQLException { check(); throw new SQLException("rollback: auto-commit is on."); }

    @Override
    public void close() {
        // The flag is set before core.close, so a second close, or abort after close, does not
        // close the core again.
        if (!closed) {
            closed = true;
            core.close();
        }
    }

    /**
     * Answers without check, so it can be asked after close.
     */
    @Override public boolean isClosed() { return closed; }
    @Override public DatabaseMetaData getMetaData() throws SQLException { check(); return new WorkdayDatabaseMetaData(this); }
    /** A hint only: the connection reads in any case. */
    @Override public void setReadOnly(boolean readOnly) throws SQLException { check(); }
    @Override public boolean isReadOnly() throws SQLException { check(); return true; }

    /** There is one catalog; a request for another is ignored, as JDBC allows. */
    @Override public void setCatalog(String catalog) throws SQLException { check(); }
    @Override public String getCatalog() throws SQLException { check(); return core.getCatalog(); }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        check();
        // Only TRANSACTION_NONE is accepted; any real isolation level throws.
        if (level != TRANSACTION_NONE)
            throw unsupported("Transactions");
    }

    @Override public int getTransactionIsolation() throws SQLException { check(); return TRANSACTION_NONE; }
    @Override public SQLWarning getWarnings() throws SQLException { check(); return warnings; }
    @Override public void clearWarnings() throws SQLException { check(); warnings = null; }

    @Override
    public Statement createStatement(int type, int concurrency) throws SQLException {
        // These forms pass HOLD_CURSORS_OVER_COMMIT as the holdability, so only type and
        // concurrency can be refused: TYPE_SCROLL_INSENSITIVE with CONCUR_READ_ONLY passes, and
        // CONCUR_UPDATABLE throws.
        checkCursor(type, concurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        return createStatement();
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
        checkCursor(type, concurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        return prepareStatement(sql);
    }

    @Override public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException { throw unsupported("prepareCall"); }
    /**
     * A new empty map on each call, so changes a caller makes to it have no effect.
     */
    @Override public Map<String, Class<?>> getTypeMap() throws SQLException { check(); return new HashMap<String, Class<?>>(); }
    @Override public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw unsupported("Type maps"); }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        check();
        // HOLD_CURSORS_OVER_COMMIT is the only value accepted, and nothing is stored;
        // CLOSE_CURSORS_AT_COMMIT throws.
        if (holdability != ResultSet.HOLD_CURSORS_OVER_COMMIT)
            throw unsupported("Closing cursors at commit");
    }

    @Override public int getHoldability() throws SQLException { check(); return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    @Override public Savepoint setSavepoint() throws SQLException { throw unsupported("Savepoints"); }
    @Override public Savepoint setSavepoint(String name) throws SQLException { throw unsupported("Savepoints"); }
    @Override public void rollback(Savepoint savepoint) throws SQLException { throw unsupported("Savepoints"); }
    @Override public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw unsupported("Savepoints"); }

    @Override
    public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
        checkCursor(type, concurrency, holdability);
        return createStatement();
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException {
        checkCursor(type, concurrency, holdability);
        return prepareStatement(sql);
    }

    @Override public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException { throw unsupported("prepareCall"); }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        // NO_GENERATED_KEYS falls through to the plain prepareStatement; RETURN_GENERATED_KEYS
        // throws.
        if (autoGeneratedKeys != Statement.NO_GENERATED_KEYS)
            throw unsupported("Generated keys");
        return prepareStatement(sql);
    }

    @Override public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw unsupported("Generated keys"); }
    @Override public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw unsupported("Generated keys"); }
    @Override public Clob createClob() throws SQLException { throw unsupported("createClob"); }
    @Override public Blob createBlob() throws SQLException { throw unsupported("createBlob"); }
    @Override public NClob createNClob() throws SQLException { throw unsupported("createNClob"); }
    @Override public SQLXML createSQLXML() throws SQLException { throw unsupported("createSQLXML"); }
    /**
     * Ignores timeout and makes no round trip: the result is true as long as close has not run.
     */
    @Override public boolean isValid(int timeout) { return !closed; }
    /**
     * Client info is held only in this object. The setters work even after close, while the
     * getters call check.
     */
    @Override public void setClientInfo(String name, String value) throws SQLClientInfoException { clientInfo.setProperty(name, value); }
    @Override public void setClientInfo(Properties properties) throws SQLClientInfoException { clientInfo.putAll(properties); }
    @Override public String getClientInfo(String name) throws SQLException { check(); return clientInfo.getProperty(name); }
    /**
     * Returns the stored Properties itself, not a copy, so a caller's changes alter later
     * getClientInfo results.
     */
    @Override public Properties getClientInfo() throws SQLException { check(); return clientInfo; }
    @Override public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw unsupported("createArrayOf"); }
    @Override public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw unsupported("createStruct"); }

    /** The schema for the caller's reference; unqualified tables are found in every schema. */
    @Override public void setSchema(String schema) throws SQLException { check(); this.schema = schema; }
    @Override public String getSchema() throws SQLException { check(); return schema; }
    /**
     * Closes at once on the calling thread; the executor is not used.
     */
    @Override public void abort(Executor executor) { close(); }
    @Override public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw unsupported("setNetworkTimeout (use Timeout)"); }
    /**
     * Takes the Timeout option as seconds, 0 by default, and returns milliseconds: Timeout 30
     * gives 30000.
     */
    @Override public int getNetworkTimeout() throws SQLException { check(); return 1000 * core.getInt(ConnectionOption.Timeout, 0); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // The connection is tried before the core, so unwrap(Connection.class) gives this object
        // and unwrap(ConnectionCore.class) gives the core; isWrapperFor answers the same two
        // cases.
        if (iface.isInstance(this))
            return (T) this;
        if (iface.isInstance(core))
            return (T) core;
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this) || iface.isInstance(core); }

    /**
     * check runs first, so a closed connection fails before the arguments are looked at.
     * TYPE_FORWARD_ONLY and TYPE_SCROLL_INSENSITIVE pass, and setHoldability decides the
     * holdability.
     */
    private void checkCursor(int type, int concurrency, int holdability) throws SQLException {
        check();
        if (type == ResultSet.TYPE_SCROLL_SENSITIVE || concurrency != ResultSet.CONCUR_READ_ONLY)
            throw unsupported("Sensitive or updatable result sets");
        setHoldability(holdability);
    }
}
