package BrivoZo;

import java.util.Hashtable;

/**
 * Per-table hints for finding a table's rows in a service response, keyed by table name: the
 * Response_Data child holding the rows (dataElements), tables not to generate
 * (recursiveTables), tables whose unbounded element is the row itself (unboundedTables), and
 * the type and element whose data elements become columns of their own (unboundedElements,
 * unboundedTypes). The stand-in's service needs none.
 */
public final class TableHints {
    public static final Hashtable<String, String> dataElements = new Hashtable<String, String>();
    public static final Hashtable<String, String> recursiveTables = new Hashtable<String, String>();
    public static final Hashtable<String, String> unboundedTables = new Hashtable<String, String>();
    public static final Hashtable<String, String> unboundedElements = new Hashtable<String, String>();
    public static final Hashtable<String, String> unboundedTypes = new Hashtable<String, String>();
}
