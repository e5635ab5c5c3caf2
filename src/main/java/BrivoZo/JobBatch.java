package BrivoZo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs one job per parameter on at most maxThreads threads. At most queueSize jobs wait for a
 * thread; beyond that the calling thread runs the next job itself. The whole batch must end
 * within timeoutSeconds (0 or less: no limit); the first failure ends it and is thrown.
 */
public class JobBatch<T> {
    /** The work done for one parameter. */
    public interface Job<T> {
        void run(RequestParams rp, ColumnMetadata request, T param) throws ProcessException;
    }

    private final int maxThreads, timeoutSeconds, queueSize;

    public JobBatch(int maxThreads, int timeoutSeconds, int queueSize) {
        this.maxThreads = Math.max(1, maxThreads);
        this.timeoutSeconds = timeoutSeconds;
        this.queueSize = queueSize;
    }

    /** Runs job once for each of params and waits for all of them. */
    public void run(RequestParams rp, ColumnMetadata request, Job<T> job, List<T> params) throws ProcessException {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(maxThreads, maxThreads, 0, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(queueSize), new ThreadPoolExecutor.CallerRunsPolicy());
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds);
        try {
            List<Future<Object>> futures = new ArrayList<>();
            for (T param : params)
                futures.add(pool.submit(() -> {
                    job.run(rp, request, param);
                    return null;
                }));
            for (Future<Object> f : futures) {
                if (timeoutSeconds > 0)
                    f.get(Math.max(0, end - System.nanoTime()), TimeUnit.NANOSECONDS);
                else
                    f.get();
            }
        } catch (TimeoutException e) {
            throw ErrorFactory.create("The requests did not finish within the timeout of {0} seconds.", timeoutSeconds);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? ErrorFactory.wrap((Exception) cause) : new ProcessException("Workday", StringUtils.getMessage(cause), cause);
        } catch (InterruptedException e) {
            throw ErrorFactory.wrap(e);
        } finally {
            pool.shutdownNow();
        }
    }
}
