/*
 * Splits a connection string into a name-to-value table, scanning one part at a time; a repeated
 * name keeps its last value, and a part with an empty name is dropped.
 */
package BrivoZo;

import java.util.Hashtable;

/**
 * Reads "Name=value;Name2=value2". A value in single or double quotes may hold ';' and '=', and a
 * doubled quote inside stands for one. Names are trimmed; parts without '=' are skipped.
 */
public final class ConnectionStringParser {
    private ConnectionStringParser() {
    }

    public static Hashtable<String, String> parse(String s) {
        Hashtable<String, String> r = new Hashtable<String, String>();
        int i = 0, n = s.length();
        while (i < n) {
            int eq = s.indexOf('=', i), semi = s.indexOf(';', i);
            if (eq < 0 || (semi >= 0 && semi < eq)) {
                // a part without a value
                i = semi < 0 ? n : semi + 1;
                continue;
            }
            String name = s.substring(i, eq).trim();
            int j = eq + 1;
            // Spaces are skipped only to spot an opening quote; an unquoted value is copied from
            // eq + 1 and keeps them.
            while (j < n && s.charAt(j) == ' ')
                j++;
            StringBuilder value = new StringBuilder();
            if (j < n && (s.charAt(j) == '"' || s.charAt(j) == '\'')) {
                char q = s.charAt(j++);
                for (; j < n; j++) {
                    if (s.charAt(j) == q) {
                        // A doubled quote: step over the first, append the second, so 'it''s'
                        // yields it's.
                        if (j + 1 < n && s.charAt(j + 1) == q)
                            j++;
                        else
                            break;
                    }
                    value.append(s.charAt(j));
                }
                // Text after the closing quote up to the next ';' is discarded.
                int end = s.indexOf(';', j);
                i = end < 0 ? n : end + 1;
            } else {
                int end = semi < 0 ? n : semi;
                value.append(s, eq + 1, end);
                i = end + 1;
            }
            if (name.length() > 0)
                r.put(name, value.toString());
        }
        return r;
    }
}
