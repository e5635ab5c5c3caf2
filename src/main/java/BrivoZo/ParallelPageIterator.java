/*
 * Runs a page fetch from a select statement or a table generator and limits how many run at once
 * per connection and query. Two static tables shared by all instances hold a fair semaphore per
 * "_userconnection:queryKey" pair and a slot pool per _userconnection value. open takes a permit
 * and a slot index, passes that index to the iterator as "iterator@key" and sets up the iterator;
 * fetchRows drains it and returns the permit and slot. clearConnection and releaseConnection drop
 * semaphores and empty or reset a connection's pool.
 */
package BrivoZo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class ParallelPageIterator extends PageProvider {

    /**
     * One slot pool per _userconnection value; its acquire hands out the index that open keeps in
     * iteratorIndex.
     */
    private static Hashtable<String, IteratorSlotPool> pageQueues = new Hashtable<String, IteratorSlotPool>();
    /**
     * Keyed by the _userconnection value, a colon and the query key; each semaphore starts with
     * MaxThreads permits.
     */
    private static Hashtable<String, Semaphore> semaphores = new Hashtable<String, Semaphore>();
    private RowHandler resultHandler;
    private PageIterator iterator;
    /**
     * Slot index from the pool, given back by releasePermit.
     */
    private int iteratorIndex;
    /**
     * The empty string when no query is given, so all fetches without a query on one connection
     * share a semaphore.
     */
    private String queryKey;

    public ParallelPageIterator(ConnectionCore connection, RequestParams requestParams,
                                Object source, Hashtable args, Query query, RowHandler resultHandler) {
        super(connection, requestParams, source, args);
        this.resultHandler = resultHandler;

        if (query != null)
            this.queryKey = query.getKey();
        else {
            this.queryKey = "";
        }
    }

    @Override
    public void open() throws Exception {
        // The permit taken here is given back in fetchRows' finally block, so each open that
        // succeeds must be followed by exactly one fetchRows.
        iteratorIndex = acquirePermit(connection, this.queryKey);
        try {
            SelectStatement selectStatement = null;
            Hashtable context = null;

            // Only a SQL string or a TableGenerator source gets an iterator; any other source
            // leaves iterator null, and fetchRows then returns an empty list.
            if ((source instanceof String)) {
                selectStatement = connection.parseSelect((String) source);
            }
            if ((selectStatement != null) || ((source instanceof TableGenerator))) {
                // When arguments were supplied, the slot key is written into that same table, not
                // into a copy.
                context = arguments;
                if (context == null) {
                    context = new Hashtable();
                }
                context.put("iterator@key", iteratorIndex + "");
            }

            if ((source instanceof TableGenerator))
                this.iterator = connection.createTableIterator(this.params, (TableGenerator) source, context, resultHandler);
            else if (selectStatement != null) {
                this.iterator = connection.createSelectIterator(this.params, selectStatement, context, resultHandler);
            }
            if (this.iterator != null) {
                // Queue size comes from the connection option, with 5000 passed as the default,
                // and the iterator runs on one thread.
                this.iterator.setQueueSize(getOptions().getInt(ConnectionOption.ParallelPageProviderQueueSize,
                        5000));
                this.iterator.setThreadCount(1);
                this.iterator.setMaxRows(-1);
                if ((resultHandler instanceof PageListener)) {
                    this.iterator.setPageListener((PageListener) resultHandler);
                }
            }
        } catch (Exception e) {
            // A failed open is followed by no fetchRows, so the permit is given back here.
            releasePermit(this.connection, this.queryKey, this.iteratorIndex);
            throw e;
        }
    }

    @Override
    public List<ColumnMetadata> fetchRows() throws ProcessException {
        try {
            List result = new ArrayList();
            if (this.iterator == null)
                return result;

            // Collects items until the iterator is cancelled or waitForNext returns false.
            while (!this.iterator.isCancelled()) {
                if (!this.iterator.waitForNext(-1)) {
                    break;
                }

                result.add(this.iterator.next());
            }

            return result;
        } finally {
            // Runs on every exit, including when iterator is null, so the permit taken in open is
            // returned exactly once.
            releasePermit(this.connection, this.queryKey, this.iteratorIndex);
        }
    }

    /**
     * Lists the slot keys of this connection's pool, or an empty list if no fetch has used the
     * connection yet; a connection without _userconnection is an error.
     */
    public static ArrayList<String> getIteratorKeys(ConnectionCore connection) throws ProcessException {
        String userConnection = connection.getProperty("_userconnection");
        if (StringUtils.isEmpty(userConnection))
            throw ErrorFactory.create("CoreException",
                    "Unknown connection: _userconnection is not defined", new Object[0]);

        synchronized (pageQueues) {
            if (pageQueues.containsKey(userConnection)) {
                return pageQueues.get(userConnection).getKeys();
            }
        }

        return new ArrayList();
    }

    /**
     * Reads the MaxThreads property; 5 is passed as the fallback to the conversion and is also
     * kept if the conversion throws.
     */
    private static int getMaxThreads(ConnectionCore connection) {
        int defaultMaxThreads = 5;
        String maxThreads = connection.getProperty("MaxThreads");
        try {
            defaultMaxThreads = StringUtils.toInt(maxThreads,
                    defaultMaxThreads);
        } catch (ProcessException e) {
        }
        return defaultMaxThreads;
    }

    /**
     * Finds or creates the semaphore and the pool under their own locks, then waits outside those
     * locks so other callers can still reach the tables. A new semaphore is fair, so waiting
     * callers are served in arrival order.
     */
    private static int acquirePermit(ConnectionCore connection, String queryKey)
            throws ProcessException {
        Semaphore semaphore = null;
        IteratorSlotPool pageQueue = null;
        String userConnection = connection.getProperty("_userconnection");
        if (StringUtils.isEmpty(userConnection)) {
            throw ErrorFactory.create("rsb:pageresult:acquire page",
                    "Unknown connection: _userconnection is not defined",
                    new Object[0]);
        }
        String key = userConnection + ":" + queryKey;

        synchronized (semaphores) {
            if (!semaphores.containsKey(key)) {
                int max = getMaxThreads(connection);
                semaphore = new Semaphore(max, true);
                semaphores.put(key, semaphore);
            } else {
                semaphore = semaphores.get(key);
            }
        }

        synchronized (pageQueues) {
            if (!pageQueues.containsKey(userConnection)) {
                pageQueue = new IteratorSlotPool();
                pageQueues.put(userConnection, pageQueue);
            } else {
                pageQueue = pageQueues.get(userConnection);
            }
        }
        // Waits up to two minutes for a free slot.
        try {
            // Both a timeout and an interrupt become errors built by ErrorFactory.
            if (!semaphore.tryAcquire(1, 120000L, TimeUnit.MILLISECONDS)) {
                throw ErrorFactory.create("rsb:iterator",
                        "Timeout when acquiring iterator semaphore.", new Object[0]);
            }
        }
        catch (InterruptedException e) {
            throw ErrorFactory.createWithCause("rsb:iterator",
                    "Failed to acquire iterator semaphore.", e, new Object[0]);
        }

        // The slot is taken only once the permit is held.
        return pageQueue.acquire();
    }

    /**
     * Returns the slot and then one permit. If clearConnection or releaseConnection has removed
     * the semaphore in the meantime, no permit is released, and the next acquirePermit creates a
     * new semaphore with all its permits.
     */
    private static void releasePermit(ConnectionCore connection, String queryKey, int index)
            throws ProcessException {
        Semaphore semaphore = null;
        String userConnection = connection.getProperty("_userconnection");
        String key = userConnection + ":" + queryKey;

        synchronized (semaphores) {
            if (semaphores.containsKey(key)) {
                semaphore = semaphores.get(key);
            }
        }

        synchronized (pageQueues) {
            if (pageQueues.containsKey(userConnection)) {
                pageQueues.get(userConnection).release(index);
            }
        }

        if (semaphore != null)
            semaphore.release(1);
    }

    /**
     * Removes every semaphore whose key starts with this connection's name and a colon, and
     * empties the connection's pool while keeping it in the table.
     */
    public static void clearConnection(ConnectionCore connection) {
        String userConnection = connection.getProperty("_userconnection");
        synchronized (semaphores) {
            Enumeration<String> enumeration = semaphores.keys();
            while (enumeration.hasMoreElements()) {
                String key = enumeration.nextElement();
                if (key.startsWith(userConnection + ":")) {
                    semaphores.remove(key);
                }
            }
        }
        synchronized (pageQueues) {
            Enumeration<String> enumeration = pageQueues.keys();
            while (enumeration.hasMoreElements()) {
                String key = enumeration.nextElement();
                if (key.equals(userConnection)) {
                    pageQueues.get(key).clear();
                }
            }
        }
    }

    /**
     * Removes only this query key's semaphore but resets the whole pool for the connection.
     */
    public static void releaseConnection(ConnectionCore connection, String queryKey) {
        String userConnection = connection.getProperty("_userconnection");
        String key = userConnection + ":" + queryKey;

        synchronized (semaphores) {
            if (semaphores.containsKey(key)) {
                semaphores.remove(key);
            }
        }
        synchronized (pageQueues) {
            if (pageQueues.containsKey(userConnection))
                pageQueues.get(userConnection).reset();
        }
    }
}
