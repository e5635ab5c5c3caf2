package BrivoZo;

/**
 * Settings the SOAP connector gives a value when the connection leaves them unset.
 */
public final class WorkdayDefaults {
    /** Seconds an HTTP request to the service may take. */
    public static final String[] names = {"Timeout"};
    public static final String[] values = {"60"};
}
