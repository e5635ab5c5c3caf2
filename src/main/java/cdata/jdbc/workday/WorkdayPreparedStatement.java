/*
 * Runs a SELECT with ? parameters more than once. The constructor parses the text only to count
 * its parameters. Each supported setter turns its value into a String, Long, BigDecimal or null
 * and stores it under a 1-based index. executeQuery parses the text again, binds every parameter
 * from the stored values and hands the query to the inherited run. Stored values stay until they
 * are overwritten or cleared. Binary, stream, LOB, array and similar types are refused, as are
 * updates and batches.
 */
package cdata.jdbc.workday;

import BrivoZo.ParameterExpression;
import BrivoZo.Query;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;

/**
 * A SELECT with ? parameters. The text is checked when prepared and parsed anew for each run,
 * with the values set so far bound to its parameters.
 */
public class WorkdayPreparedStatement extends WorkdayStatement implements PreparedStatement {
    private final String sql;
    /**
     * Parameter count found at prepare time, which fixes the valid index range; with three ?
     * marks, only indexes 1 to 3 are accepted.
     */
    private final int count;
    /**
     * A key that maps to null means a null was set on purpose; a missing key means the parameter
     * was never set. Setting an index twice keeps the last value.
     */
    private final HashMap<Integer, Object> values = new HashMap<Integer, Object>();

    WorkdayPreparedStatement(WorkdayConnection connection, String sql) throws SQLException {
        super(connection);
        this.sql = sql;
        // Parsing here means a syntax error is reported at prepare time, as an SQLException with
        // SQLState 42000.
        count = parse(sql).getStatement().getParameters().size();
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // A new Query is built and bound on each run, and the map is only read, so the same values
        // serve the next run too.
        Query q = parse(sql);
        for (ParameterExpression p : q.getStatement().getParameters()) {
            // containsKey, not a null test, lets a parameter set to null be bound as null, while
            // an unset one stops the run before the engine sees it.
            if (!values.containsKey(p.getIndex()))
                throw new SQLException("No value is set for parameter " + p.getIndex() + ".");
            p.bind(values.get(p.getIndex()));
        }
        return run(q);
    }

    /**
     * Used by every supported setter. It fails on a closed statement or connection, then on an
     * index outside 1..count (e.g. 0, or 4 with three parameters), before it stores the already
     * converted value.
     */
    private void set(int index, Object value) throws SQLException {
        check();
        if (index < 1 || index > count)
            throw new SQLException("Parameter index " + index + " is out of range 1.." + count + ".");
        values.put(index, value);
    }

    /**
     * Only builds the exception, and callers throw it; for example, type("Stream") gives "Stream
     * parameters are not supported."
     */
    private static SQLFeatureNotSupportedException type(String what) {
        return new SQLFeatureNotSupportedException(what + " parameters are not supported.");
    }

    @Override public int executeUpdate() throws SQLException { throw readOnly(); }
    /**
     * Returns true because a run that succeeds always yields a result set; a failure surfaces as
     * an exception from executeQuery.
     */
    @Override public boolean execute() throws SQLException { executeQuery(); return true; }
    @Override public void addBatch() throws SQLException { throw readOnly(); }
    /**
     * After this, executeQuery fails until every parameter is set again.
     */
    @Override public void clearParameters() throws SQLException { check(); values.clear(); }
    @Override public void setNull(int i, int sqlType) throws SQLException { set(i, null); }
    @Override public void setNull(int i, int sqlType, String typeName) throws SQLException { set(i, null); }
    /**
     * Booleans are stored as the text "true" or "false", the same form setObject gives them.
     */
    @Override public void setBoolean(int i, boolean x) throws SQLException { set(i, String.valueOf(x)); }
    /**
     * Smaller integer types are widened to Long, so whole numbers are always stored as Long.
     */
    @Override public void setByte(int i, byte x) throws SQLException { set(i, (long) x); }
    @Override public void setShort(int i, short x) throws SQLException { set(i, (long) x); }
    @Override public void setInt(int i, int x) throws SQLException { set(i, (long) x); }
    @Override public void setLong(int i, long x) throws SQLException { set(i, x); }
    /**
     * Going through Float.toString keeps the short decimal form: 0.1f becomes 0.1, where new
     * BigDecimal(0.1f) would give 0.100000001490116119384765625.
     */
    @Override public void setFloat(int i, float x) throws SQLException { set(i, new BigDecimal(Float.toString(x))); }
    @Override public void setDouble(int i, double x) throws SQLException { set(i, BigDecimal.valueOf(x)); }
    @Override public void setBigDecimal(int i, BigDecimal x) throws SQLException { set(i, x); }
    @Override public void setString(int i, String x) throws SQLException { set(i, x); }
    @Override public void setNString(int i, String x) throws SQLException { set(i, x); }
    @Override public void setDate(int i, Date x) throws SQLException { set(i, x == null ? null : x.toString()); }
    /**
     * The calendar is not consulted; the value is stored exactly as the two-argument form would
     * store it.
     */
    @Override public void setDate(int i, Date x, Calendar cal) throws SQLException { setDate(i, x); }
    @Override public void setTime(int i, Time x) throws SQLException { set(i, x == null ? null : x.toString()); }
    @Override public void setTime(int i, Time x, Calendar cal) throws SQLException { setTime(i, x); }
    /**
     * LocalDateTime.toString gives ISO-8601 text with a T between date and time, and it drops zero
     * seconds and fractions, unlike Timestamp.toString.
     */
    @Override public void setTimestamp(int i, Timestamp x) throws SQLException { set(i, x == null ? null : x.toLocalDateTime().toString()); }
    @Override public void setTimestamp(int i, Timestamp x, Calendar cal) throws SQLException { setTimestamp(i, x); }

    @Override
    public void setObject(int i, Object x) throws SQLException {
        // Mirrors the typed setters. Integer, Short and Byte are widened to Long. Any other Number
        // goes through its text into BigDecimal, so Double 2.5 becomes 2.5. Boolean, Date and Time
        // are stored as text. Any other class is refused, with its simple name in the message.
        if (x == null || x instanceof String || x instanceof Long || x instanceof BigDecimal)
            set(i, x);
        else if (x instanceof Integer || x instanceof Short || x instanceof Byte)
            set(i, ((Number) x).longValue());
        else if (x instanceof Number)
            set(i, new BigDecimal(x.toString()));
        else if (x instanceof Timestamp)
            setTimestamp(i, (Timestamp) x);
        else if (x instanceof Boolean || x instanceof Date || x instanceof Time)
            set(i, x.toString());
        else
            throw type(x.getClass().getSimpleName());
    }

    /**
     * The target SQL type and the scale are not used; the conversion depends only on the value's
     * Java class.
     */
    @Override public void setObject(int i, Object x, int targetSqlType) throws SQLException { setObject(i, x); }
    @Override public void setObject(int i, Object x, int targetSqlType, int scale) throws SQLException { setObject(i, x); }
    @Override public void setBytes(int i, byte[] x) throws SQLException { throw type("Binary"); }
    @Override public void setAsciiStream(int i, InputStream x, int length) throws SQLException { throw type("Stream"); }
    @Override public void setAsciiStream(int i, InputStream x, long length) throws SQLException { throw type("Stream"); }
    @Override public void setAsciiStream(int i, InputStream x) throws SQLException { throw type("Stream"); }
    @Override @Deprecated public void setUnicodeStream(int i, InputStream x, int length) throws SQLException { throw type("Stream"); }
    @Override public void setBinaryStream(int i, InputStream x, int length) throws SQLException { throw type("Stream"); }
    @Override public void setBinaryStream(int i, InputStream x, long length) throws SQLException { throw type("Stream"); }
    @Override public void setBinaryStream(int i, InputStream x) throws SQLException { throw type("Stream"); }
    @Override public void setCharacterStream(int i, Reader x, int length) throws SQLException { throw type("Stream"); }
    @Override public void setCharacterStream(int i, Reader x, long length) throws SQLException { throw type("Stream"); }
    @Override public void setCharacterStream(int i, Reader x) throws SQLException { throw type("Stream"); }
    @Override public void setNCharacterStream(int i, Reader x, long length) throws SQLException { throw type("Stream"); }
    @Override public void setNCharacterStream(int i, Reader x) throws SQLException { throw type("Stream"); }
    @Override public void setRef(int i, Ref x) throws SQLException { throw type("Ref"); }
    @Override public void setBlob(int i, Blob x) throws SQLException { throw type("Blob"); }
    @Override public void setBlob(int i, InputStream x, long length) throws SQLException { throw type("Blob"); }
    @Override public void setBlob(int i, InputStream x) throws SQLException { throw type("Blob"); }
    @Override public void setClob(int i, Clob x) throws SQLException { throw type("Clob"); }
    @Override public void setClob(int i, Reader x, long length) throws SQLException { throw type("Clob"); }
    @Override public void setClob(int i, Reader x) throws SQLException { throw type("Clob"); }
    @Override public void setNClob(int i, NClob x) throws SQLException { throw type("NClob"); }
    @Override public void setNClob(int i, Reader x, long length) throws SQLException { throw type("NClob"); }
    @Override public void setNClob(int i, Reader x) throws SQLException { throw type("NClob"); }
    @Override public void setArray(int i, Array x) throws SQLException { throw type("Array"); }
    @Override public void setURL(int i, URL x) throws SQLException { set(i, x == null ? null : x.toString()); }
    @Override public void setRowId(int i, RowId x) throws SQLException { throw type("RowId"); }
    @Override public void setSQLXML(int i, SQLXML x) throws SQLException { throw type("SQLXML"); }
    /** Not known before the query runs. */
    @Override public ResultSetMetaData getMetaData() throws SQLException { check(); return null; }
    @Override public ParameterMetaData getParameterMetaData() throws SQLException { throw new SQLFeatureNotSupportedException("Parameter metadata is not supported."); }
    /**
     * The text-taking form inherited from WorkdayStatement is refused, so a prepared statement
     * cannot run some other SQL.
     */
    @Override public ResultSet executeQuery(String sql) throws SQLException { throw new SQLException("A prepared statement runs its own SQL."); }
}
