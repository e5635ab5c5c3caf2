package BrivoZo;

/**
 * Module names written with each log line.
 */
public final class LogModule {
    /** Opening and settings of connections. */
    public static final String CONNECTION = "Connection";
    /** Statements and their execution. */
    public static final String QUERY = "Query";

    private LogModule() {
    }
}
