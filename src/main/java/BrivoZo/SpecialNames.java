package BrivoZo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Names whose value no row holds, so a statement that uses them cannot be evaluated locally.
 * Case is ignored.
 */
final class SpecialNames {
    /** Pseudo-columns the request reads from the query (WorkdayReportRequest's ResponseGroup). */
    private static final Set<String> NAMES = set("RESPONSEGROUP");
    /** Values the server supplies when the query runs. */
    private static final Set<String> VALUES = set("CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURRENT_USER", "NOW");
    /** Full-text conditions only a server with a text index answers. */
    private static final Set<String> SERVER_FUNCTIONS = set("CONTAINS", "FREETEXT");

    private static Set<String> set(String... names) {
        return new HashSet<String>(Arrays.asList(names));
    }

    static boolean isSpecialName(String name) {
        return name != null && NAMES.contains(name.toUpperCase());
    }

    static boolean isSpecialValue(String name) {
        return name != null && VALUES.contains(name.toUpperCase());
    }

    static boolean isServerFunction(String name) {
        return name != null && SERVER_FUNCTIONS.contains(name.toUpperCase());
    }
}
