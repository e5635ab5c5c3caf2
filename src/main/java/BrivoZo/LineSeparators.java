/*
 * Shared constants for empty arrays and the CR, LF, space, tab and CRLF byte sequences, plus the
 * platform file separator, line separator and a runtime version label, all read from system
 * properties when the class loads.
 */
package BrivoZo;

import java.io.File;

public class LineSeparators {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final char[] EMPTY_CHARS = new char[0];
    public static final byte[] CR_BYTES = new byte[]{13};
    public static final byte[] LF_BYTES = new byte[]{10};
    public static final byte[] SPACE_BYTES = new byte[]{' '};
    public static final byte[] TAB_BYTES = new byte[]{'\t'};
    public static final byte[] CRLF_BYTES = new byte[]{13, 10};
    public static final byte[] DOUBLE_CRLF_BYTES = new byte[]{13, 10, 13, 10};
    public static final String FILE_SEPARATOR = File.separator;
    public static final String LINE_SEPARATOR = lineSeparator();
    /**
     * Static fields initialize in textual order, so this must stay below LINE_SEPARATOR or it
     * would convert a null.
     */
    public static final byte[] LINE_SEPARATOR_BYTES = StringUtils.toBytes(LINE_SEPARATOR);
    public static final String JDK_VERSION = jdkVersion();

    public static String lineSeparator() {
        return System.getProperty("line.separator", "\r\n");
    }

    public static String jdkVersion() {
        // A missing java.version falls back to "1.1", which yields "JDK1".
        String javaVersion = System.getProperty("java.version", "1.1");
        // Drops the "1." of old runtimes: 1.8.0_292 gives JDK8.0_292 and 17.0.2 gives JDK17.0.2.
        return "JDK" + (javaVersion.startsWith("1.") ? javaVersion.substring(2) : javaVersion);
    }
}
