package BrivoZo;

/**
 * The schemas (web services) a SOAP connection offers.
 */
public final class ColumnNames {
    /** The configured Service, or the built-in service list (see resolveServiceList). */
    public static String[] getSupportedSchemas(ConnectionCore connection) {
        return StringUtils.split(WorkdayConnector.resolveServiceList(null, connection), ',');
    }
}
