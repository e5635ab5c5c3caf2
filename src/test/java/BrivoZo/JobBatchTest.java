/*
 * Checks that JobBatch.run ends with a ProcessException in two cases: when one job throws, and
 * when a job outlives the batch timeout. Both cases use one RequestParams built over a
 * ConnectionCore with an empty property table.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import org.junit.jupiter.api.Test;

class JobBatchTest {
    private final RequestParams rp = new RequestParams(new ConnectionCore("test", new Hashtable<>()));

    @Test
    void failureAndTimeoutEndTheBatch() {
        // The job for item 2 throws, and the caller gets that job's formatted message unchanged.
        ProcessException e = assertThrows(ProcessException.class, () -> new JobBatch<Integer>(2, 10, 50).run(rp, null, (p, r, n) -> {
            if (n == 2)
                throw ErrorFactory.create("job {0} failed", n);
        }, List.of(1, 2, 3)));
        assertEquals("job 2 failed", e.getMessage());
        // Here the second constructor argument is 1 and the message names a timeout of 1 seconds,
        // while the job parks for 3 seconds.
        e = assertThrows(ProcessException.class, () -> new JobBatch<Integer>(1, 1, 50).run(rp, null, (p, r, n) -> LockSupport.parkNanos(3_000_000_000L), List.of(1)));
        assertTrue(e.getMessage().contains("timeout of 1 seconds"), e.getMessage());
    }
}
