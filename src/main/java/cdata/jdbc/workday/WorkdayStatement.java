/*
 * Runs SELECT text through the connection's engine and keeps at most one open result set per
 * statement. parse turns the SQL into a Query. run closes any previous result set, then executes
 * the query with the maxRows limit. Most methods first call check, which fails once this statement
 * or its connection is closed. Fetch size, timeout and field size are only stored and returned.
 * Updates, batches, generated keys and cancel are refused.
 */
package cdata.jdbc.workday;

import BrivoZo.CoreException;
import BrivoZo.Query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Runs SELECT statements through the connection's engine; anything that changes data is refused.
 */
public class WorkdayStatement implements Statement {
    /**
     * The connection's check is part of this statement's check, and its core runs every query.
     */
    final WorkdayConnection connection;
    /**
     * Result set of the latest run; it is null before any run and after getMoreResults.
     */
    private ResultSet results;
    private boolean closed, closeOnCompletion, poolable;
    /**
     * maxRows, 0 unless set, is passed to the engine on each run.
     */
    private int maxRows, fetchSize, queryTimeout, maxFieldSize;
    private SQLWarning warnings;

    WorkdayStatement(WorkdayConnection connection) {
        this.connection = connection;
    }

    void check() throws SQLException {
        // The statement is tested first, so a closed statement reports itself even when its
        // connection is also closed.
        if (closed)
            throw new SQLException("The statement is closed.");
        connection.check();
    }

    /** Runs a parsed query whose parameters are bound. */
    ResultSet run(Query query) throws SQLException {
        check();
        // The previous result set is closed before the new run, so a caller who still holds it
        // finds it closed once the statement runs again.
        if (results != null)
            results.close();
        try {
            results = ResultSets.of(connection.core.execute(query, maxRows));
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
        return results;
    }

    static Query parse(String sql) throws SQLException {
        try {
            return new Query(sql);
        } catch (CoreException e) {
            throw new SQLException(e.getMessage(), "42000", e);
        }
    }

    /**
     * Returned rather than thrown, so each data-changing or batch method writes throw readOnly().
     */
    static SQLFeatureNotSupportedException readOnly() {
        return new SQLFeatureNotSupportedException("Only SELECT statements are supported.");
    }

    @Override public ResultSet executeQuery(String sql) throws SQLException { return run(parse(sql)); }
    @Override public int executeUpdate(String sql) throws SQLException { throw readOnly(); }

    @Override
    public void close() throws SQLException {
        // close does not call check, so a closed connection does not stop it from closing the held
        // result set and marking the statement closed.
        if (results != null)
            results.close();
        closed = true;
    }

    @Override public int getMaxFieldSize() throws SQLException { check(); return maxFieldSize; }
    @Override public void setMaxFieldSize(int max) throws SQLException { check(); maxFieldSize = max; }
    @Override public int getMaxRows() throws SQLException { check(); return maxRows; }
    @Override public void setMaxRows(int max) throws SQLException { check(); maxRows = max; }
    @Override public void setEscapeProcessing(boolean enable) throws SQLException { check(); }
    @Override public int getQueryTimeout() throws SQLException { check(); return queryTimeout; }
    @Override public void setQueryTimeout(int seconds) throws SQLException { check(); queryTimeout = seconds; }
    @Override public void cancel() throws SQLException { throw new SQLFeatureNotSupportedException("cancel is not supported."); }
    @Override public SQLWarning getWarnings() throws SQLException { check(); return warnings; }
    @Override public void clearWarnings() throws SQLException { check(); warnings = null; }
    @Override public void setCursorName(String name) throws SQLException { throw new SQLFeatureNotSupportedException("Named cursors are not supported."); }
    /**
     * Returns true because every accepted statement produces a result set.
     */
    @Override public boolean execute(String sql) throws SQLException { executeQuery(sql); return true; }
    @Override public ResultSet getResultSet() throws SQLException { check(); return results; }
    /**
     * A value of -1 tells JDBC callers that the current result is not an update count.
     */
    @Override public int getUpdateCount() throws SQLException { check(); return -1; }

    @Override
    public boolean getMoreResults() throws SQLException {
        // One result per execution: the current result set is closed and dropped, so getResultSet
        // then returns null, and false means no further result follows.
        check();
        if (results != null)
            results.close();
        results = null;
        return false;
    }

    /**
     * The direction is accepted but has no effect; getFetchDirection always reports forward.
     */
    @Override public void setFetchDirection(int direction) throws SQLException { check(); }
    @Override public int getFetchDirection() throws SQLException { check(); return ResultSet.FETCH_FORWARD; }
    @Override public void setFetchSize(int rows) throws SQLException { check(); fetchSize = rows; }
    @Override public int getFetchSize() throws SQLException { check(); return fetchSize; }
    @Override public int getResultSetConcurrency() throws SQLException { check(); return ResultSet.CONCUR_READ_ONLY; }
    @Override public int getResultSetType() throws SQLException { check(); return ResultSet.TYPE_SCROLL_INSENSITIVE; }
    @Override public void addBatch(String sql) throws SQLException { throw readOnly(); }
    @Override public void clearBatch() throws SQLException { throw readOnly(); }
    @Override public int[] executeBatch() throws SQLException { throw readOnly(); }
    @Override public Connection getConnection() throws SQLException { check(); return connection; }
    /**
     * The current argument is not used; the result set is always closed, as in getMoreResults().
     */
    @Override public boolean getMoreResults(int current) throws SQLException { return getMoreResults(); }
    @Override public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException("Generated keys are not supported."); }
    @Override public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { throw readOnly(); }
    @Override public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw readOnly(); }
    @Override public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw readOnly(); }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        // Only NO_GENERATED_KEYS is accepted; RETURN_GENERATED_KEYS is refused before any SQL is
        // parsed.
        if (autoGeneratedKeys != NO_GENERATED_KEYS)
            throw new SQLFeatureNotSupportedException("Generated keys are not supported.");
        return execute(sql);
    }

    @Override public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException("Generated keys are not supported."); }
    @Override public boolean execute(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException("Generated keys are not supported."); }
    @Override public int getResultSetHoldability() throws SQLException { check(); return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    /**
     * isClosed makes no check, so it still answers after close.
     */
    @Override public boolean isClosed() { return closed; }
    @Override public void setPoolable(boolean poolable) throws SQLException { check(); this.poolable = poolable; }
    @Override public boolean isPoolable() throws SQLException { check(); return poolable; }
    @Override public void closeOnCompletion() throws SQLException { check(); closeOnCompletion = true; }
    @Override public boolean isCloseOnCompletion() throws SQLException { check(); return closeOnCompletion; }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Succeeds only when this statement itself is an instance of iface.
        if (iface.isInstance(this))
            return (T) this;
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
