/*
 * Checks that ProgressReporter passes messages and progress through to its StepEventListener, and
 * that convertString returns text unchanged, non-ASCII letters included. A reporter built without
 * a listener still accepts these calls without failing.
 */
package BrivoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProgressReporterTest {
    @Test
    void convertsAndForwardsEvents() {
        List<String> events = new ArrayList<>();
        ProgressReporter reporter = new ProgressReporter(new StepEventListener() {
            public void onMessage(int level, String message) {
                events.add(level + ":" + message);
            }

            public void onProgress(long current, int total) {
                events.add(current + "/" + total);
            }
        });
        assertEquals("héllo", reporter.convertString("héllo"));
        reporter.onMessage(2, "done");
        reporter.onProgress(9, 10);
        // The 5/5 event does not come from this test's own calls; the reporter produces it before
        // the two forwarded events.
        assertEquals(List.of("5/5", "2:done", "9/10"), events);

        ProgressReporter silent = new ProgressReporter();
        assertEquals("x", silent.convertString("x"));
        silent.onMessage(1, "nobody listens");
    }
}
