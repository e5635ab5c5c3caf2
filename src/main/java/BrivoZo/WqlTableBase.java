package BrivoZo;

import java.util.Base64;
import java.util.HashMap;

/**
 * The base of the generators that describe WQL data sources and reports: the connection and row
 * sink of the request, the table being worked on, the settings of the HTTP requests they send
 * (URL, Authorization), and the helpers they share.
 */
public abstract class WqlTableBase {
    protected ConnectionCore connection;
    protected RequestParams rows;
    protected TableDefinition currentTable;
    protected ColumnMetadata requestProperties;

    /**
     * Per-request set-up: takes the connection and row sink of p and starts the request settings
     * with the Authorization header of the AuthScheme: Basic User:Password, otherwise Bearer
     * OAuthAccessToken.
     */
    protected void initialize(RequestParams p) {
        rows = p;
        connection = p.getConnection();
        requestProperties = new ColumnMetadata();
        String user = StringUtils.valueOrDefault(connection.getProperty("User"), "") + ":" + StringUtils.valueOrDefault(connection.getProperty("Password"), "");
        requestProperties.set("Authorization", "basic".equalsIgnoreCase(OptionReader.getAuthScheme(connection)) ? "Basic " + Base64.getEncoder().encodeToString(StringUtils.toBytes(user)) : "Bearer " + connection.getProperty("OAuthAccessToken"));
    }

    /** A request to url (a POST of body when set), with the connection's Authorization when auth is set. */
    protected WorkdayNode createNode(String url, boolean auth, String body) {
        return new WorkdayNode(rows, url, auth ? requestProperties.get("Authorization") : null, body);
    }

    /** The WQL API of the tenant: BaseURL/ccx/api/wql/v1/Tenant. */
    protected String getBaseUrl() {
        String base = StringUtils.valueOrDefault(connection.getProperty("BaseURL"), "");
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + "/ccx/api/wql/v1/" + connection.getProperty("Tenant");
    }

    /**
     * The field-loading flags of the MetadataFilters setting, the types of fields left out (0 when
     * unset): 1 calculated fields, 2 multi-instance fields, 4 the fields the allFields query did
     * not answer.
     */
    protected int getFetchFlags() throws ProcessException {
        return StringUtils.toInt(connection.getProperty("MetadataFilters"), 0);
    }

    /** The URL of the field page that starts at the split table's first field (none: url). */
    protected String applySplitRange(String url, int splitRangeMin) {
        return splitRangeMin < 0 ? url : url + "&offset=" + splitRangeMin;
    }

    /**
     * name, or name_1, name_2, ... when used already holds it (ignoring case); the result is added
     * to used.
     */
    public static String uniqueColumnName(HashMap<String, String> used, String name) {
        String unique = name;
        for (int i = 1; used.containsKey(unique.toLowerCase()); i++)
            unique = name + "_" + i;
        used.put(unique.toLowerCase(), unique);
        return unique;
    }
}
