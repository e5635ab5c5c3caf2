package BrivoZo;

import java.sql.SQLException;
import java.util.Set;

/**
 * What every driver of this package shares: the check of connection property names.
 */
public abstract class BaseDriver {
    /** Refuses a normalized property name that is not among the known names. */
    protected void checkPropertyName(Set<String> known, String name) throws SQLException {
        if (!known.contains(name))
            throw DriverUtil.createException("Unknown connection property: " + name);
    }
}
