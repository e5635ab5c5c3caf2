package BrivoZo;

import java.util.Hashtable;

/**
 * Per-table and per-element exceptions to the generated columns and requests: xpaths at which a
 * table's rows are cut (rowTruncateXpaths, keyed by table) and the element left out there
 * (rowRemoveXpaths), tables described by their ID (idDescriptionTables), reference elements that
 * give no parent columns (excludedReferences), column xpaths left out (uriColumns), and the
 * include flags a table always sends (hardcodedIncludes, a comma list).
 */
public final class WorkdayConstants {
    public static final Hashtable<String, String> rowTruncateXpaths = new Hashtable<String, String>();
    public static final Hashtable<String, String> rowRemoveXpaths = new Hashtable<String, String>();
    public static final Hashtable<String, String> idDescriptionTables = new Hashtable<String, String>();
    public static final Hashtable<String, String> excludedReferences = new Hashtable<String, String>();
    public static final Hashtable<String, String> uriColumns = new Hashtable<String, String>();
    public static final Hashtable<String, String> hardcodedIncludes = new Hashtable<String, String>();

    static {
        hardcodedIncludes.put("Workers", "Include_Reference,Include_Personal_Information,Include_Employment_Information,Include_Organizations");
    }
}
