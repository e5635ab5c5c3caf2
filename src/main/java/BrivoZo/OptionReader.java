package BrivoZo;

/**
 * Reads the connection settings that switch the generators' behaviour.
 */
public final class OptionReader {
    /** ExpandMultiValues: multi-valued fields become one row per value, with IDIndex (and RowID). */
    public static boolean isExpandMultiValues(ConnectionCore connection) {
        return StringUtils.toBoolean(connection.getProperty("ExpandMultiValues"), false);
    }

    /** IncludeChildTableAggregates: child tables also appear as aggregate columns of their parent. */
    public static boolean isIncludeUnbounded(ConnectionCore connection) {
        return StringUtils.toBoolean(connection.getProperty("IncludeChildTableAggregates"), true);
    }

    /** AuthScheme; Auto means Basic when a User is set and OAuth otherwise. */
    public static String getAuthScheme(ConnectionCore connection) {
        String scheme = StringUtils.valueOrDefault(connection.getProperty("AuthScheme"), "Auto");
        if (!scheme.equalsIgnoreCase("Auto"))
            return scheme;
        return StringUtils.isEmpty(connection.getProperty("User")) ? "OAuth" : "Basic";
    }

    /** ExpandIDTypes: a report's reference with several ID types gets one column per type. */
    public static boolean useSimplifiedIds(ConnectionCore connection) {
        return StringUtils.toBoolean(connection.getProperty("ExpandIDTypes"), false);
    }

    /** UseSplitTables: a WQL data source is listed as tables of 50 fields each. */
    public static boolean isSplitRangeEnabled(ConnectionCore connection) {
        return StringUtils.toBoolean(connection.getProperty("UseSplitTables"), false);
    }

    /**
     * The filter WQLDataSourceFilters names for a WQL data source ("dataSource:filter,...",
     * data source without case), null when none.
     */
    public static String getFilterAlias(ConnectionCore connection, String dataSource) {
        for (String entry : StringUtils.splitList(StringUtils.valueOrDefault(connection.getProperty("WQLDataSourceFilters"), ""), true)) {
            int colon = entry.indexOf(':');
            if (colon > 0 && entry.substring(0, colon).trim().equalsIgnoreCase(dataSource))
                return entry.substring(colon + 1).trim();
        }
        return null;
    }

    /** ExpandMultiValueLimit: how many rows one row may be expanded into. */
    public static int getExpandMultiValueLimit(ConnectionCore connection) throws ProcessException {
        return StringUtils.toInt(connection.getProperty("ExpandMultiValueLimit"), 500);
    }
}
