package BrivoZo;

/**
 * When work of a connection must not fan out over threads of its own.
 */
public class ConcurrencyRules {
    /**
     * True while queries of the connection hold page-iterator slots: a describe run from inside a
     * running query then fetches on the one thread, beside that query's own iterators.
     */
    public static boolean requiresSingleThread(ConnectionCore connection) throws ProcessException {
        return !ParallelPageIterator.getIteratorKeys(connection).isEmpty();
    }
}
