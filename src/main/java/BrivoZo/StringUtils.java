package BrivoZo;

/**
 * Static helpers for strings, bytes, files and threads that the rest of the package shares.
 */
public class StringUtils {
    /** True when s is null or has no characters. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** fmt with each {n} replaced by args[n] (null as ""); unknown placeholders stay. */
    public static String format(String fmt, Object... args) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < fmt.length()) {
            int close = fmt.indexOf('}', i);
            if (fmt.charAt(i) == '{' && close > i + 1 && fmt.substring(i + 1, close).matches("\\d+")) {
                int n = Integer.parseInt(fmt.substring(i + 1, close));
                if (args != null && n < args.length) {
                    sb.append(args[n] == null ? "" : args[n]);
                    i = close + 1;
                    continue;
                }
            }
            sb.append(fmt.charAt(i++));
        }
        return sb.toString();
    }

    /** def for null or empty text, otherwise the number; other text throws. */
    public static int toInt(String s, int def) throws ProcessException {
        if (isEmpty(s))
            return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw ErrorFactory.create("Invalid number: {0}", s);
        }
    }

    /** s, or def when s is null or empty. */
    public static String valueOrDefault(String s, String def) {
        return isEmpty(s) ? def : s;
    }

    /** The parts of s between separators (empty parts kept); none for null or empty s. */
    public static String[] split(String s, char separator) {
        if (isEmpty(s))
            return new String[0];
        return s.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
    }

    /**
     * The value to log for a setting: asterisks when the name contains one of the sensitive
     * words (ignoring case), the value itself otherwise.
     */
    public static String maskValue(String name, String value, String[] sensitive) {
        for (String w : sensitive)
            if (!isEmpty(value) && name.toLowerCase().contains(w.toLowerCase()))
                return "********";
        return value;
    }

    /** The system property, or def when it is not set. */
    public static String getSystemProperty(String name, String def) {
        return System.getProperty(name, def);
    }

    /** A value as text for the log: a stream is shown by its kind, anything else by toString. */
    public static String toText(Object o) {
        return o instanceof java.io.InputStream ? "[stream]" : String.valueOf(o);
    }

    /** The exception's message, or its class name when it has none. */
    public static String getMessage(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    /** Null-safe, case-insensitive comparison. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** True when sub occurs in s; ignoreCase compares without case. */
    public static boolean contains(String s, String sub, boolean ignoreCase) {
        if (s == null || sub == null)
            return false;
        return ignoreCase ? s.toLowerCase().contains(sub.toLowerCase()) : s.contains(sub);
    }

    /** The UTF-8 bytes of s. */
    public static byte[] toBytes(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A copy of the array, or null for null. */
    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    /** A copy of length bytes of data from offset. */
    public static byte[] copyRange(byte[] data, int offset, int length) {
        return java.util.Arrays.copyOfRange(data, offset, offset + length);
    }

    /** The part of s from index begin to its end. */
    public static String substring(String s, int begin) {
        return s.substring(begin);
    }

    /**
     * Appends s as JSON string content, escaping quotes, backslashes and control characters;
     * quote wraps it in double quotes.
     */
    public static void appendJsonString(String s, boolean quote, StringBuilder sb) {
        if (quote)
            sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"': sb.append("\\\""); break;
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            default:
                if (c < 0x20)
                    sb.append(String.format("\\u%04x", (int) c));
                else
                    sb.append(c);
            }
        }
        if (quote)
            sb.append('"');
    }

    /** True when the file exists. */
    public static boolean exists(String file) {
        return new java.io.File(file).exists();
    }

    /** The file's last modification time in milliseconds, 0 when it does not exist. */
    public static long lastModified(String file) {
        return new java.io.File(file).lastModified();
    }

    /** Deletes the file; false when it was not there or could not be deleted. */
    public static boolean deleteFile(String file) {
        return new java.io.File(file).delete();
    }

    /**
     * Copies every name and its values from one row into another; with keepExisting the names the
     * target already holds keep their values.
     */
    public static void copyColumn(ColumnMetadata from, ColumnMetadata to, boolean keepExisting) {
        for (String name : from.keys()) {
            if (keepExisting && to.count(name) > 0)
                continue;
            to.set(name, from.get(name));
            for (int i = 1; i < from.count(name); i++)
                to.add(name, from.getAt(name, i));
        }
    }

    /**
     * Creates the file parent/name only if it does not exist yet (atomically). Returns its path
     * when this call created it, "" when it already existed.
     */
    public static String tryAcquire(String parent, String name) throws java.io.IOException {
        java.io.File f = new java.io.File(parent, name);
        return f.createNewFile() ? f.getPath() : "";
    }

    /**
     * Waits on the object's monitor for at most millis. With quiet an interrupt only ends the
     * wait early; otherwise it is thrown.
     */
    public static void waitOn(Object lock, long millis, boolean quiet) throws InterruptedException {
        synchronized (lock) {
            try {
                lock.wait(millis);
            } catch (InterruptedException e) {
                if (!quiet)
                    throw e;
            }
        }
    }

    /** Sets each named setting on the connection to its value when the connection has none. */
    public static void register(ConnectionCore connection, String[] names, String[] values) {
        for (int i = 0; i < names.length; i++)
            if (isEmpty(connection.getProperty(names[i])))
                connection.setProperty(names[i], values[i]);
    }

    /** True for a non-empty run of digits with at most one '.', e.g. "35" or "34.2". */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+(\\.\\d+)?");
    }

    /** Sorts the array in place, equal items keeping their order. */
    public static <T> void sort(T[] items, java.util.Comparator<? super T> order) {
        java.util.Arrays.sort(items, order);
    }

    /** The number s; text that is not one throws. */
    public static int parseInt(String s) throws ProcessException {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw ErrorFactory.create("Invalid number: {0}", s);
        }
    }

    /** s encoded for a URL path or query (UTF-8, spaces as %20). */
    public static String urlEncode(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** s with the five XML special characters escaped; null stays null. */
    public static String xmlEncode(String s) {
        return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** true for "true", "yes", "on" or "1", false for "false", "no", "off" or "0" (any case), def otherwise. */
    public static boolean toBoolean(String s, boolean def) {
        String v = s == null ? "" : s.trim().toLowerCase();
        if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1"))
            return true;
        if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0"))
            return false;
        return def;
    }

    /** Null-safe, case-sensitive comparison. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** True when the array holds s; ignoreCase compares without case. */
    public static boolean contains(String[] list, String s, boolean ignoreCase) {
        for (String item : list)
            if (ignoreCase ? item.equalsIgnoreCase(s) : item.equals(s))
                return true;
        return false;
    }

    /** True when the list (which may be null) holds s; ignoreCase compares without case. */
    public static boolean listContains(java.util.List<String> list, String s, boolean ignoreCase) {
        return list != null && contains(list.toArray(new String[0]), s, ignoreCase);
    }

    /** The items of a comma list; trim removes the spaces around each. */
    public static String[] splitList(String s, boolean trim) {
        return tokenize(s, trim, ",");
    }

    /** The tokens of s between any of the delimiter characters, empty ones left out; trim trims each. */
    public static String[] tokenize(String s, boolean trim, String delimiters) {
        java.util.List<String> l = new java.util.ArrayList<String>();
        for (java.util.StringTokenizer t = new java.util.StringTokenizer(s, delimiters); t.hasMoreTokens();) {
            String token = trim ? t.nextToken().trim() : t.nextToken();
            if (!token.isEmpty())
                l.add(token);
        }
        return l.toArray(new String[0]);
    }

    /** s without the trailing run of the character c, e.g. "Worker_Reference_" with '_' gives "Worker_Reference". */
    public static String stripSuffix(String s, char c) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == c)
            end--;
        return s.substring(0, end);
    }
}
