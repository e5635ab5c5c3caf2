/*
 * Exercises LockFile, which guards a value file with a companion file whose name ends in .lock. In
 * the first test, one thread holds the lock while a second thread blocks in lock until it is
 * released, then reads the value and extends it. The second test plants a .lock file by hand and
 * measures how long lock takes to get past it, both when the file is aged and when it is fresh.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LockFileTest {
    @TempDir
    Path dir;

    @Test
    void twoThreadsTakeTheLockInTurn() throws Exception {
        // The sub directory is not created beforehand, and read on the missing file returns null.
        String file = dir.resolve("sub/value.txt").toString();
        LockFile first = new LockFile(file);
        assertNull(first.read("k"));
        first.lock("k", 10);
        AtomicReference<String> seen = new AtomicReference<>();
        Thread other = new Thread(() -> {
            try {
                LockFile second = new LockFile(file);
                second.lock("k", 10);
                seen.set(second.read("k"));
                second.write("k", seen.get() + "+2");
                second.unlock("k");
            } catch (Exception e) {
                seen.set(e.toString());
            }
        });
        other.start();
        // The 300 ms pause gives the second thread time to reach lock, and it must still be alive
        // afterwards, which shows it waits while the first holder keeps the lock.
        Thread.sleep(300);
        assertTrue(other.isAlive(), "the second thread waits");
        first.write("k", "1");
        first.unlock("k");
        other.join(5000);
        // The second thread read the value written just before unlock, so the lock handed over
        // only after the write was done.
        assertEquals("1", seen.get());
        assertEquals("1+2", first.read("k"));
    }

    @Test
    void abandonedLocksAreBroken() throws Exception {
        String file = dir.resolve("v.txt").toString();
        File lock = new File(file + ".lock");
        // The lock file's timestamp is set 5 seconds in the past, which is older than the 2-second
        // window passed to the first lock call.
        assertTrue(lock.createNewFile() && lock.setLastModified(System.currentTimeMillis() - 5000));
        long t = System.currentTimeMillis();
        new LockFile(file).lock("k", 2); // older than the window: removed at once
        assertTrue(System.currentTimeMillis() - t < 1000);
        t = System.currentTimeMillis();
        new LockFile(file).lock("k", 1); // fresh but never refreshed: broken after 1 s
        assertTrue(System.currentTimeMillis() - t >= 900);
    }
}
