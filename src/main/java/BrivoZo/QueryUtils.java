package BrivoZo;

import java.net.http.HttpClient;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers for running a query: values the condition fixes, and the HTTP session of the
 * connection.
 */
public final class QueryUtils {
    private static final Map<ConnectionCore, HttpClient> sessions = new WeakHashMap<ConnectionCore, HttpClient>();

    /**
     * The literal a condition sets the column to (name = 'value'), looking through ANDs; null
     * when it sets none.
     */
    public static String findValue(SqlExpression where, String name) {
        if (where instanceof LogicalExpression && ((LogicalExpression) where).getOperator() == LogicalOperator.And) {
            String v = findValue(((LogicalExpression) where).getLeft(), name);
            return v != null ? v : findValue(((LogicalExpression) where).getRight(), name);
        }
        if (where instanceof ComparisonExpression && ((ComparisonExpression) where).getOperator() == ComparisonOperator.EQUAL) {
            ComparisonExpression c = (ComparisonExpression) where;
            if (c.getLeft() instanceof FieldColumn && ((FieldColumn) c.getLeft()).getName().equalsIgnoreCase(name)
                    && c.getRight() instanceof LiteralExpression)
                return ((LiteralExpression) c.getRight()).getValue().asString(null);
        }
        return null;
    }

    /** The HTTP client the request's connection shares among its requests. */
    public static synchronized HttpClient getSession(RequestParams p) {
        return sessions.computeIfAbsent(p.getConnection(),
                c -> HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build());
    }
}
