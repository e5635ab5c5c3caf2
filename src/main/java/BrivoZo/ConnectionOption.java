package BrivoZo;

/**
 * Numeric engine options read from the connection's settings of the same name.
 */
public enum ConnectionOption {
    /** How many rows a page iterator holds before its producer waits. */
    ParallelPageProviderQueueSize,
    /** How much the log records: 1 least. */
    Verbosity,
    /** The most rows a plain (not aggregated) query returns; -1 for no limit. */
    MaxRows,
    /** Seconds a request may take. */
    Timeout
}
