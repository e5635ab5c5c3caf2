/*
 * Shared date and date-time format patterns, plus message prefixes for invalid-parameter and
 * unresolved-instance errors.
 */
package BrivoZo;

public class DateFormats {
    public static String DATE_FORMAT = "yyyy-MM-dd";
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ssZ";
    public static final String[] INVALID_PARAMETER_MESSAGES = {"Invalid Parameter Values for parameter: ", "cannot resolve instance "};
}
