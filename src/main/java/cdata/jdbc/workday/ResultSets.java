package cdata.jdbc.workday;

import BrivoZo.ColumnMetadata;
import BrivoZo.TaskParameter;
import BrivoZo.TaskResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.OffsetDateTime;
import java.util.List;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * Turns the engine's rows into JDBC result sets (the JDK's CachedRowSet), their text values into
 * Java values of the columns' SQL types.
 */
final class ResultSets {
    private ResultSets() {
    }

    /** The value of text for a column of the type; null for null text or text of another type. */
    static Object convert(String v, int type) {
        if (v == null)
            return null;
        String t = v.trim();
        try {
            switch (type) {
            case Types.INTEGER: return Integer.valueOf(t);
            case Types.BIGINT: return Long.valueOf(t);
            case Types.DECIMAL: return new BigDecimal(t);
            case Types.DOUBLE: return Double.valueOf(t);
            case Types.BOOLEAN: return t.equalsIgnoreCase("true") || t.equals("1");
            case Types.DATE: return Date.valueOf(t.substring(0, Math.min(10, t.length())));
            case Types.TIME: return Time.valueOf(t.substring(0, Math.min(8, t.length())));
            case Types.TIMESTAMP:
                if (t.length() <= 10 || t.charAt(10) != 'T' && t.charAt(10) != ' ')
                    return new Timestamp(Date.valueOf(t.substring(0, Math.min(10, t.length()))).getTime());
                try {
                    return Timestamp.from(OffsetDateTime.parse(t.replace(' ', 'T')).toInstant());
                } catch (RuntimeException e) {
                    return Timestamp.valueOf(t.replace('T', ' '));
                }
            default: return v;
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A result set over an engine result, each column typed by its DataTypeName. */
    static ResultSet of(TaskResult r) throws SQLException {
        TaskParameter[] cols = r.getColumns();
        String[] names = new String[cols.length];
        int[] types = new int[cols.length];
        for (int i = 0; i < cols.length; i++) {
            names[i] = cols[i].getName();
            types[i] = cols[i].getDataType();
        }
        List<ColumnMetadata> rows = r.getRows();
        Object[][] data = new Object[rows.size()][cols.length];
        for (int j = 0; j < data.length; j++)
            for (int i = 0; i < cols.length; i++)
                data[j][i] = convert(rows.get(j).get(names[i]), types[i]);
        return of(names, types, java.util.Arrays.asList(data));
    }

    /** A result set with the named columns of the given SQL types over rows of Java values. */
    static ResultSet of(String[] names, int[] types, List<Object[]> rows) throws SQLException {
        RowSetMetaDataImpl md = new RowSetMetaDataImpl();
        md.setColumnCount(names.length);
        for (int i = 0; i < names.length; i++) {
            md.setColumnName(i + 1, names[i]);
            md.setColumnLabel(i + 1, names[i]);
            md.setColumnType(i + 1, types[i]);
            md.setColumnTypeName(i + 1, typeName(types[i]));
            md.setNullable(i + 1, java.sql.ResultSetMetaData.columnNullable);
            int scale = 0, size = names[i].length();
            for (Object[] row : rows) {
                if (row[i] instanceof BigDecimal)
                    scale = Math.max(scale, ((BigDecimal) row[i]).scale());
                size = Math.max(size, String.valueOf(row[i]).length());
            }
            md.setScale(i + 1, scale);
            md.setColumnDisplaySize(i + 1, size);
        }
        CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
        rs.setMetaData(md);
        for (Object[] row : rows) {
            // insertRow places a row after the cursor, so the cursor goes past the end first
            rs.afterLast();
            rs.moveToInsertRow();
            for (int i = 0; i < names.length; i++) {
                if (row[i] == null)
                    rs.updateNull(i + 1);
                else
                    rs.updateObject(i + 1, row[i]);
            }
            rs.insertRow();
            rs.moveToCurrentRow();
        }
        rs.beforeFirst();
        // The JDK's row set doesn't answer isClosed and refuses next past the end, which JDBC
        // clients rely on: the proxy answers both.
        boolean[] closed = {false};
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] {ResultSet.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("isClosed"))
                        return closed[0];
                    if (m.getName().equals("close"))
                        return closed[0] = true;
                    if (m.getName().equals("next") && (rows.isEmpty() || rs.isAfterLast()))
                        return false;
                    try {
                        return m.invoke(rs, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /** The SQL name of a type. */
    static String typeName(int type) {
        switch (type) {
        case Types.INTEGER: return "INTEGER";
        case Types.BIGINT: return "BIGINT";
        case Types.DECIMAL: return "DECIMAL";
        case Types.DOUBLE: return "DOUBLE";
        case Types.BOOLEAN: return "BOOLEAN";
        case Types.DATE: return "DATE";
        case Types.TIME: return "TIME";
        case Types.TIMESTAMP: return "TIMESTAMP";
        case Types.SMALLINT: return "SMALLINT";
        default: return "VARCHAR";
        }
    }
}
