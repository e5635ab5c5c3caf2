package BrivoZo;

import java.sql.SQLException;

/**
 * Small driver-level helpers.
 */
public final class DriverUtil {
    private DriverUtil() {
    }

    /** The connection string of a URL's data source part: the text after the prefix itself. */
    public static String loadConfiguration(String dsn) {
        return dsn == null ? "" : dsn;
    }

    /** The exception the driver reports to its JDBC caller. */
    public static SQLException createException(String message) {
        return new SQLException(message);
    }
}
