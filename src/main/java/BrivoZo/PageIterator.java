package BrivoZo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs a generator page after page and hands its rows out one by one. Before each call rows@next
 * holds the page to fetch (none for the first); the generator leaves the next page there while
 * more remain. Rows wait in a bounded queue; with a thread count of 0 the pages are produced on
 * the caller's thread when it asks for rows.
 */
public class PageIterator {
    private static final ColumnMetadata END = new ColumnMetadata();
    private final RequestParams params;
    private final TableGenerator generator;
    private final RowHandler handler;
    private BlockingQueue<ColumnMetadata> queue;
    private int queueSize = 1000, threadCount = 1, maxRows = -1, produced;
    private PageListener pageListener;
    private volatile boolean cancelled, started;
    private volatile Exception failure;
    private ColumnMetadata next;

    /**
     * @param handler sees each row before it is queued; may be null
     */
    public PageIterator(RequestParams params, TableGenerator generator, RowHandler handler) {
        this.params = params;
        this.generator = generator;
        this.handler = handler;
    }

    public void setQueueSize(int size) {
        queueSize = size;
    }

    public void setThreadCount(int count) {
        threadCount = count;
    }

    /** Stops producing after this many rows; -1 for no limit. */
    public void setMaxRows(int max) {
        maxRows = max;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Waits at most timeout milliseconds (-1: as long as it takes) for the next row. True when
     * one is ready for next(); false at the end or on timeout. A failure of the generator is
     * thrown here.
     */
    public boolean waitForNext(long timeout) throws ProcessException {
        if (!started) {
            started = true;
            if (threadCount < 1) {
                queue = new LinkedBlockingQueue<ColumnMetadata>();
                produce();
            } else {
                queue = new LinkedBlockingQueue<ColumnMetadata>(Math.max(1, queueSize));
                Thread t = new Thread(this::produce, "page-iterator");
                t.setDaemon(true);
                t.start();
            }
        }
        if (next != null && next != END)
            return true;
        try {
            next = timeout < 0 ? queue.take() : queue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            cancelled = true;
            throw ErrorFactory.createWithCause("rsb:iterator", "Interrupted while waiting for rows.", e, new Object[0]);
        }
        if (next == END) {
            queue.offer(END);
            if (failure != null)
                throw ErrorFactory.wrap(failure);
        }
        return next != null && next != END;
    }

    /** The row waitForNext found ready. */
    public ColumnMetadata next() {
        ColumnMetadata r = next;
        next = null;
        return r;
    }

    private void produce() {
        params.setHandler(row -> {
            if (handler != null)
                handler.onRow(row);
            if (maxRows < 0 || produced < maxRows) {
                produced++;
                put(row);
            }
        });
        try {
            String page = params.getParameter("rows@next");
            for (int n = 1; !cancelled && (maxRows < 0 || produced < maxRows); n++) {
                int before = produced;
                generator.generate(params);
                if (pageListener != null)
                    pageListener.onPage(n, produced - before);
                String following = params.getParameter("rows@next");
                if (StringUtils.isEmpty(following) || following.equals(page))
                    break;
                page = following;
            }
        } catch (Exception e) {
            failure = e;
        } finally {
            put(END);
        }
    }

    private void put(ColumnMetadata row) {
        try {
            while (!cancelled && !queue.offer(row, 100, TimeUnit.MILLISECONDS)) {
            }
            if (cancelled && row == END)
                queue.offer(END);
        } catch (InterruptedException e) {
            cancelled = true;
        }
    }
}
